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
        if (activity.unusedView == null) {
            activity.unusedView = activity.findViewById(R.id.net_error_layout);
            activity.unusedText = (TextView) activity.findViewById(R.id.net_error_text);
        }
        activity.unusedText.setText(R.string.all_network_error);
        activity.unusedView.setVisibility(View.VISIBLE);
    }
}
