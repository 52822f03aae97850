package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.content.DialogInterface;

import com.baidu.bdg.skyeye.R;

/**
 * "取消" of an optional update: remembers the time (in seconds) so the dialog waits 72 hours.
 */
final class UpdateCancelListener implements DialogInterface.OnClickListener {

	final UpdateCheckListener outer;

	UpdateCancelListener(UpdateCheckListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Context context = HomeSlidingMenu.activity;
		// Stored in seconds since the epoch, not milliseconds, so 72 hours is 259200 in this unit.
		// commit writes before the click returns.
		context.getSharedPreferences(context.getString(R.string.config_filename), Context.MODE_PRIVATE).edit()
				.putLong(context.getString(R.string.config_autoupdate_lasttime_cancel),
						System.currentTimeMillis() / 1000).commit();
	}
}
