/*
 * Runs when the dialog button it is attached to is clicked. It ends the account session, hides the
 * settings logout button, refreshes the session and push state, and then closes the settings
 * screen.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.DialogInterface;
import android.view.View;

import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.sapi2.SapiAccountManager;

class LogoutDialogListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;
	
	LogoutDialogListener(SettingsActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
		SapiAccountManager.getInstance().logout();
		// INVISIBLE rather than GONE, so the layout keeps the button's space.
		activity.logoutButton.setVisibility(View.INVISIBLE);
		MethodUtils.refreshSessionAndPush(activity);//清楚保存的用户数据
		com.baidu.cloudsdk.b.b.e.b();
		activity.finish();
    }
}
