/*
 * Opens RegisterActivity for a result under request code 3, which differs from the code 2 used by
 * FollowLoginClickListener, then dismisses the add-follow dialog.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.Intent;
import android.view.View;

class FollowRegisterClickListener implements View.OnClickListener {

    final FollowActivity activity;

    FollowRegisterClickListener(FollowActivity activity) {
        this.activity = activity;
    } // FollowRegisterClickListener

    public void onClick(View v) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivityForResult(intent, 3);
        activity.addFollowDialog.dismiss();
    } // onClick
}
