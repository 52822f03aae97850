package com.baidu.bdg.skyeye.ui;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;

/**
 * Keeps the user's place from every fix; the first fix starts the 10 s sniff timer. A failed fix
 * (Double.MIN_VALUE) is ignored.
 */
class SniffLocationListener implements BDLocationListener {

    final SniffActivity activity;

    SniffLocationListener(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation loc) {
        // A null fix is dropped like a failed one, and the last good place stays.
        if (loc == null || loc.getLatitude() == Double.MIN_VALUE
                || loc.getLongitude() == Double.MIN_VALUE) {
            return;
        }
        // Read before the assignment below. After it, location is never null here, so later fixes
        // only move the place and never start the timer again.
        boolean first = activity.location == null;
        activity.location = new LatLng(loc.getLatitude(), loc.getLongitude());
        if (first) {
            activity.startTimer();
        }
    }
}
