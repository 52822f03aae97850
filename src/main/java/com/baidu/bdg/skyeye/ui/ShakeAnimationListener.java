/*
 * Runs when the shake animation ends. Without network it toasts an error and re-registers the
 * shake detector so another shake can retry. With network it starts the location client and swaps
 * the logo views for the progress spinner.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.MethodUtils;

class ShakeAnimationListener implements Animation.AnimationListener {
	
	final ShakeActivity activity;
	
	ShakeAnimationListener(ShakeActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(!MethodUtils.isNetworkAvailable()){
            MethodUtils.showToast(activity.getResources().getString(R.string.all_network_error),true); //網絡錯誤
            activity.shakeDetector.register(activity.sensorManager);
        } else {
            activity.locationClient.start();
            // The nearby-flight listeners restore these views when a reply or a handled error
            // comes back.
            activity.mainLogoText.setVisibility(View.INVISIBLE);
            activity.shakeLogo.setVisibility(View.INVISIBLE);
            activity.shakeLogoBg.setVisibility(View.INVISIBLE);
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
