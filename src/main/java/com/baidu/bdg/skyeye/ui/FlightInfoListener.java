package com.baidu.bdg.skyeye.ui;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo;

/**
 * Takes each detail answer on the main thread: a failed one shows the error state; a good one
 * feeds the flight manager, then the route (first answer), card, gauges, camera and renderer.
 */
class FlightInfoListener implements Response.Listener<FlightAirLineInfo> {
    final FlightDetailActivity activity;

    FlightInfoListener(FlightDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(FlightAirLineInfo response) {
        // Answers that come after finish, or while dataRefresher is null, are dropped without a
        // state change.
        if (activity.isFinishing() || activity.dataRefresher == null) {
            return;
        }
        if (response == null || response.error != 0 || response.data == null) {
            activity.onLoadFailed();
            return;
        }
        activity.dataRefresher.setFlightInfo(response);
        activity.statusCode = response.data.status;
        if (response.data.activeInfo != null) {
            activity.voyagePercent = response.data.activeInfo.voyagePercentage;
        }
        // Only an isFollowed of 1 sets the star. Any other value clears it.
        activity.isStarred = response.data.isFollowed == 1;
        // The route is built from the first good answer only. Later answers refresh just the card,
        // gauges and view.
        if (!activity.hasLoaded) {
            activity.hasLoaded = true;
            activity.updateFromAirline(response);
        }
        activity.updateDetail(response.data);
        activity.updateActiveInfo(response.data);
        activity.updateFlightButton();
        activity.renderer.setSurfaceChanged(true);
        activity.glView.requestRender();
        activity.refreshView();
    }
}
