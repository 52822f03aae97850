package com.baidu.bdg.skyeye.ui.view;

import android.content.DialogInterface;

/**
 * A forced update dismissed without updating closes the home screen.
 */
final class UpdateDismissListener implements DialogInterface.OnCancelListener {

	final UpdateCheckListener outer;

	UpdateDismissListener(UpdateCheckListener outer) {
		this.outer = outer;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// onCancel comes from back or from a tap outside the dialog, not from dismiss(), so button
		// clicks do not close the screen.
		HomeSlidingMenu.activity.finish();
	}
}
