/*
 * Keeps the detail map's radar in step with map gestures. Rendering is flagged off when a gesture
 * starts, and the surface is marked changed on every movement so the renderer passes that on to
 * its path drawing. Once the map settles, its centre and whole-number zoom are stored and
 * rendering is flagged back on.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

//地图状态改变相关接口
class FlightDetailMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final FlightDetailActivity activity;

    FlightDetailMapStatusListener(FlightDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        FlightDetailActivity.resumed.set(false);
        activity.glView.requestRender();
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The settled map centre and zoom are where the radar looks for nearby planes.
        activity.currentLatLng = mapStatus.target;
        // The cast truncates, so a zoom of 11.7 is stored as 11.
        activity.zoomLevel = (int) mapStatus.zoom;
        activity.glView.requestRender();
        FlightDetailActivity.resumed.set(true);
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        activity.renderer.setSurfaceChanged(true);
        activity.glView.requestRender();
    }
}
