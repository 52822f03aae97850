/*
 * Volley success listener that passes the sniff answer to the activity, together with the user's
 * last stored fix.
 */
package com.baidu.bdg.skyeye.ui;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.FlightSniff;

/**
 * Shows the sniff answer around the user's place.
 */
class SniffResultCallback implements Response.Listener<FlightSniff> {

    final SniffActivity activity;

    SniffResultCallback(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(FlightSniff fs) {
        // Without a fix there is no centre for bearings and distances, so the answer is dropped.
        // Longitude is passed before latitude.
        if (activity.location != null) {
            activity.showFlights(fs, activity.location.longitude, activity.location.latitude);
        }
    }
}
