/*
 * Handles a failed nearby-flights request on the shake screen. It acts only on timeouts and lost
 * connections that carry no HTTP response. For those it shows the network-error toast, registers
 * the shake detector again so another shake can retry, and swaps the spinner back for the logo
 * views. Any other error leaves the screen unchanged.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.MethodUtils;

class NearbyFlightErrorListener implements Response.ErrorListener {

	final ShakeActivity activity;
	
	NearbyFlightErrorListener(ShakeActivity activity){
		this.activity = activity;
	}

    @Override
    public void onErrorResponse(VolleyError err) {
        if(err.networkResponse == null) {
            // Exact class comparison, so subclasses of these two error types do not match.
            if (err.getClass().equals(TimeoutError.class) || err.getClass().equals(
                    NoConnectionError.class)) {
                String toastText = activity.getResources().getString(
                        R.string.all_network_error);
                MethodUtils.showToast(toastText, false);
                activity.shakeDetector.register(activity.sensorManager);
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.shakeLogo.setVisibility(View.VISIBLE);
                activity.shakeLogoBg.setVisibility(View.VISIBLE);
                activity.mainLogoText.setVisibility(View.VISIBLE);
            }
        }
    }
}
