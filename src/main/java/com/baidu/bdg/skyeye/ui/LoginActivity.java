/*
 * Shows a SapiWebView login page wired to finish, authorization and social-login callbacks, and
 * forwards activity results back into it.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.bdg.skyeye.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.bdg.skyeye.util.SapiWebViewConfigurator;

public class LoginActivity extends Activity {

	private SapiWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sapi_webview);

		initWebView();

	}

	/**
	 * Initialized as a field, so it already exists when onCreate calls initWebView and when
	 * onActivityResult uses it.
	 */
	private AuthorizationListener authorizationListener = new LoginAuthListener(
			this);

	protected void initWebView() {
		webView = (SapiWebView) findViewById(R.id.sapi_webview);
		SapiWebViewConfigurator.setupWebView(this, webView);
		webView.setOnFinishCallback(new FinishCallback(this));
		webView.setAuthorizationListener(authorizationListener);
		webView.setSocialLoginHandler(new SocialLoginHandler(this));
		webView.loadLogin();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		webView.onAuthorizedResult(requestCode, resultCode, data);
		// For request code 1001, result 1001 is reported as success and 1002 as failure, using the
		// extras' code and message; a missing result_code becomes -100. All other results are only
		// forwarded to the web view above.
		if (requestCode == 1001) {
			if (resultCode == 1001) {
				authorizationListener.onSuccess();
			} // if
			if (resultCode == 1002) {
				authorizationListener.onFailed(data.getIntExtra(
						"result_code", -100),
						data.getStringExtra("result_msg"));
			} // if
		} // if
	}

}
