/*
 * Takes a single location fix and centres the map on it. The location client is stopped on the
 * first callback. A missing or failed fix falls back to the last saved coordinates, and a good fix
 * is saved for that fallback. The result becomes both the map's my-location data and the
 * activity's current location before the map animates there.
 */
package com.baidu.bdg.skyeye.ui;

import android.text.TextUtils;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

//定位所需的相关接口
class FlightsInfoLocationListener implements BDLocationListener {
    final FlightsInfoActivity activity;

    FlightsInfoLocationListener(FlightsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // With no client there is nothing to stop, and the fix is dropped.
        if (activity.locationClient == null) {
            return;
        }
        activity.locationClient.stop();
        MyLocationData locData = null;
        // A fix whose latitude or longitude prints as 4.9E-324, the string form of
        // Double.MIN_VALUE, is handled the same as a null fix.
        if (location == null || String.valueOf(location.getLatitude()).equals("4.9E-324")
                || String.valueOf(location.getLongitude()).equals("4.9E-324")) {
            MethodUtils.showToast("位置获取失败", false);
            String lat = MethodUtils.getCurrentLatitude();
            String lng = MethodUtils.getCurrentLongitude();
            String radius = MethodUtils.getCurrentRadius();

            // If no earlier location was saved, the method returns without moving the map or
            // changing the anchor icon.
            if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) || TextUtils.isEmpty(radius)) {
                return;
            }
            locData = new MyLocationData.Builder().accuracy(Float.valueOf(radius))
                    .latitude(Double.valueOf(lat)).longitude(Double.valueOf(lng)).build();
            activity.currentLocation = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        } else {
            MethodUtils.saveCurrentLocation(String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()), String.valueOf(location.getRadius()));
            locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            activity.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        }
        activity.baiduMap.setMyLocationData(locData);
        MapStatusUpdate status;
        // followAircraft makes only the next fix zoom to level 10; clearing it here means later
        // fixes only recentre and keep the user's zoom.
        if (activity.followAircraft) {
            status = MapStatusUpdateFactory.newLatLngZoom(activity.currentLocation, 10.0f);
            activity.followAircraft = false;
        } else {
            status = MapStatusUpdateFactory.newLatLng(activity.currentLocation);
        }
        activity.baiduMap.animateMapStatus(status);

        activity.anchorView.setImageResource(R.drawable.out_anchered);
    }
}
