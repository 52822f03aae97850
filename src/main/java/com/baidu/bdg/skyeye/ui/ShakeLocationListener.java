package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.dao.FlightInfoByRadius;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * After a shake, sends the one fix to the server for the flights around it; without a fix it
 * toasts and arms the shake again.
 */
class ShakeLocationListener implements BDLocationListener {

    final ShakeActivity activity;

    ShakeLocationListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation loc) {
        // Stopped on the first fix, so one shake makes one flight request.
        activity.locationClient.stop();
        // A latitude or longitude equal to Double.MIN_VALUE counts as no fix.
        if (loc == null || loc.getLatitude() == Double.MIN_VALUE
                || loc.getLongitude() == Double.MIN_VALUE) {
            MethodUtils.showToast("位置获取失败", false);
            activity.rearm();
            return;
        }
        // Longitude goes before latitude here.
        ApiRequests.getFlightsByLocationRadius(loc.getLongitude(), loc.getLatitude(),
                ShakeActivity.RADIUS_KM, new NearbyFlightListener(activity),
                FlightInfoByRadius.class, new NearbyFlightErrorListener(activity));
    }
}
