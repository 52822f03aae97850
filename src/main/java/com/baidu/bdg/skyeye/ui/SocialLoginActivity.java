/*
 * Shows a SapiWebView for third-party social login. The social type comes from the "social_type"
 * intent extra, and the activity finishes when it is missing. Back, finish and authorization
 * events go to the web view back, finish and social-login auth callback classes.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.SapiWebViewConfigurator;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.SocialType;

public class SocialLoginActivity extends Activity{
	
	private SocialType socialType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sapi_webview);
		
		socialType = (SocialType) getIntent().getSerializableExtra("social_type");
		if (socialType == null) {
			this.finish();
		}
		
		initViews();
	}
	
	protected void initViews() {
		SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
		SapiWebViewConfigurator.setupWebView(this, sapiWebView);
		
		sapiWebView.setOnBackCallback(new WebViewBackCallback(this, sapiWebView));
		
		sapiWebView.setOnFinishCallback(new WebViewFinishCallback(this));
	
		sapiWebView.setAuthorizationListener(new SocialLoginAuthListener(this));
		
		sapiWebView.loadSocialLogin(socialType, true);
	}

}
