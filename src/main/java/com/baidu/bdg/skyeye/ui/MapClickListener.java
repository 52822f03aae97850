package com.baidu.bdg.skyeye.ui;

import android.view.View;

/**
 * A tap on the card: closes the swiped card if open, else centres the map on the plane.
 */
class MapClickListener implements View.OnClickListener {
    final FlightDetailActivity activity;

    MapClickListener(FlightDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.swipeLayout.isOpen()) {
            activity.swipeLayout.close();
        } else {
            activity.centerOnPlane();
        }
    }
}
