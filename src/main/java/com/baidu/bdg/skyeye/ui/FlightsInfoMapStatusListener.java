/*
 * Mirrors map gestures on the flight overlay while the map moves, then hands control back when it
 * settles. At the start it pauses the flights manager, resets the renderer's anchor, translation
 * and zoom scale, and records the starting centre plus a reference point at the left screen edge.
 * During the change, the starting centre's screen drift tells a pan from a zoom. A pan shifts the
 * overlay by that drift, and a zoom scales it by how far the reference point has moved. At the
 * finish the renderer's projection is marked dirty and rendering resumes, either directly or
 * through the activity's handler.
 */
package com.baidu.bdg.skyeye.ui;

import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Message;

import com.baidu.bdg.skyeye.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;

class FlightsInfoMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final FlightsInfoActivity activity;
    /**
     * Geographic map centre when the gesture began; each change reprojects it to measure the pan.
     */
    private LatLng startTarget;
    /**
     * Geographic point at the left screen edge on the centre's row, recorded at gesture start; its
     * later screen x gives the zoom scale.
     */
    private LatLng anchorLatLng;

    FlightsInfoMapStatusListener(FlightsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        activity.modeActive.set(false);
        activity.anchorView.setImageResource(R.drawable.out_ancher);
        activity.flightsManager.setPaused(true);
        activity.mapRenderer.setAnchorPoint(new PointF(0, 0));
        activity.mapRenderer.setTranslation(new PointF(0, 0));
        activity.mapRenderer.setZoomScale(1f);

        startTarget = mapStatus.target;

        if (activity.baiduMap != null && activity.baiduMap.getProjection() != null) {
            anchorLatLng = activity.baiduMap.getProjection().fromScreenLocation(
                    new Point(0, mapStatus.targetScreen.y));
            activity.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        activity.mapRenderer.setProjectionDirty(true);
        activity.mapRenderer.setAnchorPoint(new PointF(0, 0));
        activity.mapRenderer.setTranslation(new PointF(0, 0));
        activity.flightsManager.setPaused(false);

        // Zoom scale is not reset here, so after a zoom it is still off 1 and rendering simply
        // goes continuous.
        if (activity.mapRenderer.supportsTransform() || activity.mapRenderer.getZoomScale() != 1f) {
            activity.glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            activity.modeActive.set(true);
        } else {
            // The GL view paused during a pan is resumed, items are refreshed and the renderer is
            // suspended while a render is requested. Message 1 with zero offsets then clears the
            // view translation, and message 0 resumes the renderer and continuous rendering; the
            // handler runs them in the order they were queued.
            activity.glView.onResume();
            activity.mapRenderer.refreshItems();
            activity.mapRenderer.suspend();
            activity.glView.requestRender();
            Message msg = new Message();
            msg.arg1 = 0;
            msg.arg2 = 0;
            msg.what = 1;
            activity.handler.sendMessage(msg);
            activity.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        if (activity.baiduMap != null && activity.baiduMap.getProjection() != null) {
            Point start = activity.baiduMap.getProjection().toScreenLocation(startTarget);
            if (start != null) {
                // x and y are taken with opposite signs; the anchor-point branch below negates y
                // back.
                int x = start.x - mapStatus.targetScreen.x;
                int y = mapStatus.targetScreen.y - start.y;
                // More than one pixel of drift on either axis counts as a pan; within one pixel
                // the centre is taken as fixed and the change as a zoom.
                if (Math.abs(x) > 1 || Math.abs(y) > 1) {
                    activity.mapRenderer.setZoomScale(1f);
                    if (activity.mapRenderer.supportsTransform()) {
                        activity.mapRenderer.setTranslation(new PointF(x, y));
                        activity.glView.requestRender();
                    } else {
                        // Without transform support the overlay follows through the anchor point
                        // while the GL view is paused. MapDrawFrameCallback then forwards that
                        // point as a view translation.
                        activity.mapRenderer.setAnchorPoint(new PointF(x, -y));
                        activity.glView.onPause();
                    }
                } else {
                    Point anchor = activity.baiduMap.getProjection().toScreenLocation(anchorLatLng);
                    if (anchor != null) {
                        // Example: with the centre at x=540 and the reference point moved from 0
                        // to -540, scale is (540 + 540) / 540 = 2; at gesture start it is 540 /
                        // 540 = 1.
                        float scale = (mapStatus.targetScreen.x - anchor.x)
                                / (float)mapStatus.targetScreen.x;
                        activity.mapRenderer.setZoomScale(Math.abs(scale));
                        activity.mapRenderer.setAnchorPoint(new PointF(0, 0));
                        activity.mapRenderer.setTranslation(new PointF(0, 0));
                        activity.glView.requestRender();
                    }
                }
            }
        }
    }
}
