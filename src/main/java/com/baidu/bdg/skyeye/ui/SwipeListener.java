package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.ui.view.swip.SwipeLayout;

/**
 * Once the user swipes the card, its hint nudge stops.
 */
class SwipeListener implements SwipeLayout.SwipeListener {
    final FlightDetailActivity activity;

    SwipeListener(FlightDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartOpen(SwipeLayout layout) {
        // Runs at every swipe start. Clearing an animation that has already stopped has no effect.
        activity.leftDrawerCard.clearAnimation();
    }
}
