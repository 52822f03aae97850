/*
 * Click listener built with a FollowActivity, which it keeps in a final field.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

class FollowClickListener implements View.OnClickListener {
    final FollowActivity activity;

    FollowClickListener(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
