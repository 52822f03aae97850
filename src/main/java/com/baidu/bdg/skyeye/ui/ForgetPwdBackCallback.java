/*
 * Forwards the sign-in web view's back event to ForgetPwdActivity, which either steps back or
 * finishes.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.sapi2.SapiWebView;

class ForgetPwdBackCallback implements SapiWebView.OnBackCallback {
	final ForgetPwdActivity activity;

	ForgetPwdBackCallback(ForgetPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBack() {
		activity.goBackOrFinish();
	}
}
