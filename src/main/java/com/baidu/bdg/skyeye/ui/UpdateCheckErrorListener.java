/*
 * Handles a failed update check on the settings screen. It always clears the checking flag and
 * swaps the progress indicator back for the version text. It shows a toast only when no HTTP
 * response came back: a check-failed message for a timeout, or the shared network-error text for
 * no connection.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.MethodUtils;

class UpdateCheckErrorListener implements Response.ErrorListener {
	
	final SettingsActivity activity;
	
	UpdateCheckErrorListener(SettingsActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onErrorResponse(VolleyError err) {
        activity.isUpdateChecking = false;
        activity.checkUpdateProgress.setVisibility(View.INVISIBLE);
        activity.versionText.setVisibility(View.VISIBLE);
        if(err.networkResponse == null) {
            if (err.getClass().equals(TimeoutError.class)) {
                MethodUtils.showToast("检查更新失败，请检查您的网络", true);
            } else if (err.getClass().equals(NoConnectionError.class)) {
                MethodUtils.showToast(activity.getResources().getString(R.string.all_network_error), false);
            }
        }
    }
}
