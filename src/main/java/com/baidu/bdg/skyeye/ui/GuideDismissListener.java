/*
 * Hides the guide overlay on click and records the shown flag in preferences. The view hidden is
 * the one given at construction, not the clicked one.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

class GuideDismissListener implements View.OnClickListener {
    final FlightsInfoActivity activity;
    final View view;

    GuideDismissListener(FlightsInfoActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        activity.prefsEditor.putBoolean("flights_info_activity_guide_showed", true).commit();
        this.view.setVisibility(View.GONE);
    }
}
