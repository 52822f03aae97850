package com.baidu.bdg.skyeye.ui;

import android.view.View;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;

/**
 * When the flight can't be had: hides the loading view and shows the error view with its text.
 */
class ShowNetErrorRunnable implements Runnable {
    final FlightDetailActivity activity;

    ShowNetErrorRunnable(FlightDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressLayout.setVisibility(View.GONE);
        // The error views are looked up once and kept on the activity. Later runs reuse them.
        if (activity.netErrorView == null) {
            activity.netErrorView = activity.findViewById(R.id.net_error_layout);
            activity.netErrorText = (TextView) activity.findViewById(R.id.net_error_text);
        }
        activity.netErrorText.setText(R.string.all_network_error);
        activity.netErrorView.setVisibility(View.VISIBLE);
    }
}
