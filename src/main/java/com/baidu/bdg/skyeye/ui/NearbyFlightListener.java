/*
 * Handles a nearby-flights reply on the shake screen. If the error code is zero and there is at
 * least one flight, the list goes to showResults. Otherwise a toast asks the user to try later and
 * the shake detector is registered again. In every case the spinner is hidden and the logo views
 * are shown.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.FlightInfoByRadius;

class NearbyFlightListener implements Response.Listener<FlightInfoByRadius> {
	
	final ShakeActivity activity;
	
	NearbyFlightListener(ShakeActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onResponse(FlightInfoByRadius response) {
        if(response.error == 0 && response.getData().flights.size()>0 ) {
            try {
            	activity.showResults(response.getData().flights);
            } catch(Exception e){
            	com.baidu.android.a.a.a.a("err", e.getMessage());
            }
        }else {
            Toast.makeText(activity, "网络请求失败或者附近没有飞机，请稍后再试。", Toast.LENGTH_SHORT).show();
            activity.shakeDetector.register(activity.sensorManager);
        }
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.shakeLogo.setVisibility(View.VISIBLE);
        activity.shakeLogoBg.setVisibility(View.VISIBLE);
        activity.mainLogoText.setVisibility(View.VISIBLE);
   }
}
