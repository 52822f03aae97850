/*
 * Handles the app update reply. When the server's inner version exceeds the local versionCode, it
 * builds a dialog that lists the description lines, with a confirm button bound to the download
 * URL. For update type 0 the dialog has a cancel button and appears only if the last cancellation,
 * stored in seconds, was more than 72 hours ago. Any other type gets no cancel button, and a
 * back-cancel goes to UpdateDismissListener. Dialogs appear only while HomeSlidingMenu.activity is
 * not finishing.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.UpdateInfo;
import com.baidu.bdg.skyeye.util.DeviceInfo;

final class UpdateCheckListener implements Response.Listener<UpdateInfo> {
	@Override
	public void onResponse(UpdateInfo response) {
		// If the server version does not parse, it stays 0, so no dialog appears for any positive
		// local version.
		int serverVersion = 0;
		if (response.error == 0) {
			try {
				serverVersion = Integer.valueOf(response.getInnerVersion());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			int localVersion = Integer.valueOf(DeviceInfo.versionCode);
			String path = response.getUpdateInfoDetail().downloadUrl;
			// 有新版本需要更新
			if (serverVersion > localVersion) {
				String updateTips = "";
				// Each description line is followed by a newline: ["Fix A","Fix B"] becomes "Fix
				// A\nFix B\n".
				for (int i = 0; i < response.getUpdateInfoDetail().describe.length; i++) {
					updateTips += response.getUpdateInfoDetail().describe[i];
					updateTips += '\n';
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(HomeSlidingMenu.activity)
						.setIcon(R.drawable.sky_eye_icon)
						.setTitle("检测到app有新版本").setPositiveButton("现在更新", new UpdateConfirmListener(this, path));

				View dialogLayout = LayoutInflater.from(HomeSlidingMenu.activity).inflate(R.layout.checkupdate_dialog_content, null);
				TextView textView = (TextView) dialogLayout.findViewById(R.id.tv_update_describe);
				textView.setText(updateTips.toCharArray(), 0, updateTips.length());
				builder.setView(dialogLayout);

				if (response.getUpdateInfoDetail().updateType == 0) {
					String resourceFilename = HomeSlidingMenu.activity.getResources().getString(R.string.config_filename);
					String resourceKey = HomeSlidingMenu.activity.getResources()
							.getString(R.string.config_autoupdate_lasttime_cancel);
					SharedPreferences preferences = HomeSlidingMenu.activity.getSharedPreferences(resourceFilename,
							Context.MODE_PRIVATE);
					long value = preferences.getLong(resourceKey, 0);

					// Seconds are compared with seconds: 72 * 3600 = 259200, three days. With
					// nothing stored, the default 0 makes the gap large, so a first prompt is not
					// suppressed.
					if (System.currentTimeMillis() / 1000 - value > 72 * 3600) {
						builder.setNegativeButton("取消", new UpdateCancelListener(this));
						if (!HomeSlidingMenu.activity.isFinishing()) {
							builder.create().show();
						}
					}
				} else {
					builder.setOnCancelListener(new UpdateDismissListener(this));
					if (!HomeSlidingMenu.activity.isFinishing()) {
						builder.create().show();
					}
				}
			}
		}
	}
}
