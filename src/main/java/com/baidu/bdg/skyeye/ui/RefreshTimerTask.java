package com.baidu.bdg.skyeye.ui;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.FlightSniff;
import com.baidu.bdg.skyeye.util.ApiRequests;

import java.util.TimerTask;

/**
 * Each tick, while polling is on: asks for the flight, and, once the map has a centre, for the
 * planes around it, which go to the radar.
 */
class RefreshTimerTask extends TimerTask implements Response.Listener<FlightSniff> {
    final FlightDetailActivity activity;

    RefreshTimerTask(FlightDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The tick keeps firing while polling is off. It just sends no request.
        if (activity.refreshEnabled.get()) {
            activity.requestFlightInfo();
            if (activity.currentLatLng != null) {
                ApiRequests.getFlightSniffByRadar(activity.getLatLngText(), 100, this, FlightSniff.class);
            }
        }
    }

    @Override
    public void onResponse(FlightSniff response) {
        // Answers can land after the screen is closing, and those are dropped.
        if (!activity.isFinishing()) {
            activity.updatePlanes(response);
        }
    }
}
