/*
 * Passes each non-null response's list of flights in the air to the flights manager; a null
 * response leaves the manager untouched.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.dao.FlyingFlightInfo;

class FlyingFlightResponseListener implements com.android.volley.Response.Listener<FlyingFlightInfo> {
    final FlightsInfoActivity activity;

    FlyingFlightResponseListener(FlightsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(FlyingFlightInfo response) {
        if (response != null) {
            activity.flightsManager.postFlightList(response.data);
        }
    }
}
