package com.baidu.bdg.skyeye.ui;

import android.view.View;

/**
 * After an answer is shown: hides the loading view and any error view.
 */
class FlightDetailPanelHider implements Runnable {
    final FlightDetailActivity activity;

    FlightDetailPanelHider(FlightDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressLayout.setVisibility(View.GONE);
        // The error view may not exist, so only the loading view is hidden without a check.
        if (activity.netErrorView != null) {
            activity.netErrorView.setVisibility(View.GONE);
        }
    }
}
