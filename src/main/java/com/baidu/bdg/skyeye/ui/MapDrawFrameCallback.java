/*
 * Forwards the renderer's anchor point to the activity's handler as a view translation on each map
 * frame where that point changed since the previous one.
 */
package com.baidu.bdg.skyeye.ui;

import android.graphics.PointF;
import android.os.Message;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

import javax.microedition.khronos.opengles.GL10;

class MapDrawFrameCallback implements BaiduMap.OnMapDrawFrameCallback {
    final FlightsInfoActivity activity;

    MapDrawFrameCallback(FlightsInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Anchor point seen on the previous qualifying frame; it is null until then, so the first such
     * frame only records it and posts nothing.
     */
    public PointF lastCenter;

    @Override
    public void onMapDrawFrame(GL10 gl10, MapStatus mapStatus) {
        // follow the renderer offset only while the map moves, unscaled and not animating
        if (activity.modeActive.get() || activity.mapRenderer.getZoomScale() != 1.0f
                || activity.mapRenderer.supportsTransform()) {
            return;
        }

        if (lastCenter != null &&
                (lastCenter.x != activity.mapRenderer.getAnchorPoint().x
                        || lastCenter.y != activity.mapRenderer.getAnchorPoint().y)) {
            // Message 1 makes FlightsInfoHandlerCallback set the GL view's translation to the
            // anchor coordinates, truncated to whole pixels.
            Message msg = new Message();
            msg.arg1 = (int)activity.mapRenderer.getAnchorPoint().x;
            msg.arg2 = (int)activity.mapRenderer.getAnchorPoint().y;
            msg.what = 1;
            activity.handler.sendMessage(msg);
        }
        lastCenter = activity.mapRenderer.getAnchorPoint();
    }
}
