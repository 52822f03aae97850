/*
 * Handles an update-check reply on the settings screen. With a zero error code it compares the
 * server's inner version with the local version code. A newer version opens a dialog listing the
 * change notes, with an update button that leads to startDownload. Otherwise a dialog says the app
 * is current. A non-zero code shows a failure dialog. Every reply then posts message 2 to
 * uiHandler after one second to end the checking state.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.UpdateInfo;
import com.baidu.bdg.skyeye.net.DownloadService;
import com.baidu.bdg.skyeye.util.DeviceInfo;

class UpdateCheckListener implements Response.Listener<UpdateInfo> {

	final SettingsActivity activity;
	
	UpdateCheckListener(SettingsActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onResponse(final UpdateInfo response) {
        // Stays 0 if the server value does not parse, so it counts as not newer than any local
        // code of 0 or more.
        int innerVersion = 0;
        activity.checkUpdateProgress.setVisibility(View.INVISIBLE);
        activity.versionText.setVisibility(View.VISIBLE);

        if (response.error == 0) {
            try{
                innerVersion = Integer.valueOf(response.getInnerVersion());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            int localInnerVersion = Integer.valueOf(DeviceInfo.versionCode);
            final String downloadUrl = response.getUpdateInfoDetail().downloadUrl;
            if (innerVersion > localInnerVersion) {
                String temp = new String();
                // The notes are joined one per line, so {"a","b"} gives "a\nb\n"; the trim below
                // drops the trailing newline.
                for (int i = 0; i < response.getUpdateInfoDetail().describe.length; i++) {
                    temp = temp + response.getUpdateInfoDetail().describe[i];
                    temp = temp + "\n";
                }
                // 设置自定义对话框
                View updateDialogView = LayoutInflater.from(activity).inflate(
                        R.layout.checkupdate_dialog_content, null);
                TextView updateDescription = (TextView) updateDialogView
                        .findViewById(R.id.tv_update_describe);
                String updateInstructions = temp.trim();
                updateDescription.setText(updateInstructions);
                // Showing a dialog on a finishing activity can fail with a window error, so each
                // dialog is skipped in that case.
                if (!activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setIcon(R.drawable.sky_eye_icon)
                            .setTitle("检测到app有新版本")
                            .setView(updateDialogView)
                            .setPositiveButton("现在更新",
                                    new UpdateConfirmListener(this, downloadUrl))
                            .setNegativeButton("取消", null).create().show();
                }
            } else {
                if (!activity.isFinishing()) {
                	new AlertDialog.Builder(activity).setTitle("当前app已为最新版本")
                    .setPositiveButton("知道了",
                            new UpdateDialogDismissListener(this))
                    .create().show();
                }
            }
        } else {
            if (!activity.isFinishing()) {
            	 new AlertDialog.Builder(activity).setTitle("检查更新失败")
                 .setPositiveButton("知道了", new UpdateNoticeDismissListener(this))
                 .create().show();
            }
        }
        // Posted on every path, including the non-zero error code.
        Message msg = activity.uiHandler.obtainMessage(2);
        activity.uiHandler.sendMessageDelayed(msg, 1000);
    }

    void startDownload(final String downloadUrl) {
        // Gingerbread and later hand the URL to DownloadService as the "url" extra. Older versions
        // open the URL with an ACTION_VIEW intent so another app handles the download.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            Intent intent = new Intent(activity, DownloadService.class);
            intent.putExtra("url", downloadUrl);
            activity.startService(intent);
        } else {
            Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            activity.startActivity(download);
        }
    }
}
