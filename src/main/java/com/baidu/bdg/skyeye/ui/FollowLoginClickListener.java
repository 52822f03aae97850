/*
 * Opens LoginActivity for a result under request code 2, so FollowActivity gets that code back,
 * then dismisses the activity's add-follow dialog.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.Intent;
import android.view.View;

class FollowLoginClickListener implements View.OnClickListener {

    final FollowActivity activity;

    FollowLoginClickListener(FollowActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, 2);
        activity.addFollowDialog.dismiss();
    }

}
