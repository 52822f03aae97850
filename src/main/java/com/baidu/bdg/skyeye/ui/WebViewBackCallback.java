/*
 * Handles back in the social login web view. It steps back through the page history while there is
 * any, then closes the login screen once none is left.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.sapi2.SapiWebView;

class WebViewBackCallback implements SapiWebView.OnBackCallback {
	
	final SocialLoginActivity activity;
	final SapiWebView webView;
	
	WebViewBackCallback(SocialLoginActivity activity, SapiWebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

    @Override
    public void onBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
