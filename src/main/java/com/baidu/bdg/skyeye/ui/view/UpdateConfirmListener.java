package com.baidu.bdg.skyeye.ui.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.bdg.skyeye.net.DownloadService;

/**
 * "现在更新": starts the download of the new package.
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {

	final UpdateCheckListener outer;
	final String url;

	UpdateConfirmListener(UpdateCheckListener outer, String url) {
		this.outer = outer;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Needs HomeSlidingMenu.activity to be set when the button is clicked.
		Intent intent = new Intent(HomeSlidingMenu.activity, DownloadService.class);
		// DownloadService must read the address from the "url" extra.
		intent.putExtra("url", url);
		HomeSlidingMenu.activity.startService(intent);
	}
}
