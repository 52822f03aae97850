/*
 * Closes the social login screen when the login web view reports it has finished.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.sapi2.SapiWebView;

class WebViewFinishCallback implements SapiWebView.OnFinishCallback {
	
	final SocialLoginActivity activity;
	
	WebViewFinishCallback(SocialLoginActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onFinish() {
    	activity.finish();
    }
}
