package com.baidu.bdg.skyeye.ui.view;

import android.content.DialogInterface;
import android.os.Build;

import com.baidu.bdg.skyeye.dao.UpdateInfo;
import com.baidu.bdg.skyeye.util.ApiRequests;

/**
 * "重试" of the failed-download dialog: checks for the update again, whose dialog starts the
 * download.
 */
final class RetryDownloadListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// New listeners are made on every retry. A failure is only logged, so no further dialog
		// appears.
		ApiRequests.checkAppUpdate("android", Build.VERSION.RELEASE, new UpdateCheckListener(),
				new UpdateErrorListener(), UpdateInfo.class);
	}
}
