package com.baidu.bdg.skyeye.ui.view;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed update check at start is only logged; the home screen goes on without a dialog.
 */
final class UpdateErrorListener implements Response.ErrorListener {

	@Override
	public void onErrorResponse(VolleyError error) {
		// Logged as a warning under the home screen's tag. The check is not retried.
		Log.w("HomeSlidingMenu", "update check failed: " + error);
	}
}
