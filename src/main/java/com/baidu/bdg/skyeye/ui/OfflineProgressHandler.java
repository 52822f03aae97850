/*
 * Main-thread handler for the settings screen, driven by two message codes. Code 1 reads the
 * offline-map download progress and shows it as a percentage, reposting itself every 200 ms. Code
 * 2 ends the update-check state, swapping the progress indicator back for the version text.
 */
package com.baidu.bdg.skyeye.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.net.BroadcastActions;

class OfflineProgressHandler extends Handler {
	
	final SettingsActivity activity;
	
	OfflineProgressHandler(SettingsActivity activity) {
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                int progress = BroadcastActions.getInstance().getOfflineProgress(
                1);
                String temp = Integer.toString(progress);
                temp += "%";
                activity.statusText.setText(temp.toCharArray(), 0, temp.length());
                // The polling chain works like this: 40 with the flag set reposts after 200 ms,
                // and 40 with the flag cleared stops. At exactly 100 it shows the completion text
                // and clears the flag. A value above 100 stops while leaving the percentage shown.
                if (progress < 100 && activity.isProgressScheduled) {
                    Message next = activity.uiHandler.obtainMessage(1);
                    activity.uiHandler.sendMessageDelayed(next, 200);
                } else if (progress == 100) {
                	temp = activity.getResources().getString(R.string.settings_offline_complete);
                    activity.statusText.setText(temp.toCharArray(), 0, temp.length());
                    activity.isProgressScheduled = false;
                }
                break;
            case 2:
                // Acts only while a check is marked running; UpdateCheckListener posts this code
                // one second after each reply.
                if(activity.isUpdateChecking) {
                    activity.isUpdateChecking = false;
                    activity.checkUpdateProgress.setVisibility(View.INVISIBLE);
                    activity.versionText.setVisibility(View.VISIBLE);
                }
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
