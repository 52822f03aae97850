package com.baidu.bdg.skyeye.ui;

import android.view.View;

/**
 * A tap on the card: closes the swiped card if open, else centres the map on the plane.
 */
class CardClickListener implements View.OnClickListener {
    final FlightDetailActivity activity;

    CardClickListener(FlightDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An open swipe takes the first tap, so closing it never moves the map.
        if (activity.swipeLayout.isOpen()) {
            activity.swipeLayout.close();
        } else {
            activity.centerOnPlane();
        }
    }
}
