/*
 * Collapses SearchActivity's calendar whenever the watched view gains focus; losing focus does
 * nothing.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {

    final SearchActivity activity;

    SearchFocusListener(SearchActivity a) {
        activity = a;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.calendarView.collapse();
        }
    }
}
