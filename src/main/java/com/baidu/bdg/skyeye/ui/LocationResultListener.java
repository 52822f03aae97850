/*
 * Handles one location result. It stops the client, then gives glRenderer.setLocation either the
 * new fix, which it also saves through MethodUtils, or the coordinates saved earlier. Toasts
 * report whether the fix succeeded.
 */
package com.baidu.bdg.skyeye.ui;

import android.text.TextUtils;

import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

class LocationResultListener implements BDLocationListener {

    final HomeActivity activity;
    final LocationClient client;

    LocationResultListener(HomeActivity activity, LocationClient client) {
        this.activity = activity;
        this.client = client;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        // With a null client nothing happens, not even the fallback to stored coordinates.
        if (client != null) {

            // 关闭定位
            client.stop();
            // A coordinate whose string form is 4.9E-324, the text Java gives for
            // Double.MIN_VALUE, is treated like a missing location and goes to the stored-location
            // branch.
            if (location != null
                    && !String.valueOf(location.getLatitude()).equals("4.9E-324")
                    && !String.valueOf(location.getLongitude()).equals("4.9E-324")) {
                MethodUtils.showToast("位置获取成功", false);
                // The fix is saved as strings together with its radius, so a later failed fix can
                // read it back through getCurrentLatitude and the related getters.
                MethodUtils.saveCurrentLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                        String.valueOf(location.getRadius()));

                activity.glRenderer.setLocation(
                        new LatLng(location.getLatitude(), location.getLongitude()));
            } else {  // 本地有存储的位置信息，使用它
                MethodUtils.showToast("位置获取失败", false);
                String latitude = MethodUtils.getCurrentLatitude();
                String longitude = MethodUtils.getCurrentLongitude();
                String radius = MethodUtils.getCurrentRadius();
                // The fallback needs all three stored values to be non-empty, even though only
                // latitude and longitude are used.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)
                        && !TextUtils.isEmpty(radius)) {

                    activity.glRenderer.setLocation(
                            new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
                }
            }
        }
    }
}
