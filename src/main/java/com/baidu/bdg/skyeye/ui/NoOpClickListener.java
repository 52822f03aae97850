/*
 * Click listener that does nothing; set on a view, it makes the view take clicks without acting on
 * them.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final FlightsInfoActivity activity;

    NoOpClickListener(FlightsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
