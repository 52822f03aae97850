/*
 * Receives the realtime flight count requested by HomeRefreshTask and posts a FlyingCountUpdater
 * with that count to the home activity's handler, so the count is applied on that handler's
 * thread.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.dao.FlightCount;

class FlightCountCallback implements com.android.volley.Response.Listener<FlightCount> {
    final HomeRefreshTask task;

    FlightCountCallback(HomeRefreshTask t) {
        task = t;
    }

    @Override
    public void onResponse(FlightCount response) { 
        int flyingCount = response.data.flightCount;
        task.activity.handler.post(
            new FlyingCountUpdater(this, flyingCount)
        );
    }
}
