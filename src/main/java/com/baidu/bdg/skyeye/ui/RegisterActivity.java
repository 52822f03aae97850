/*
 * Shows a Sapi web view configured for account registration, attaching finish and authorization
 * callbacks that are given this activity, and then loads the registration page.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.SapiWebViewConfigurator;
import com.baidu.sapi2.SapiWebView;

public class RegisterActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview);
        initWebView();
    }

    protected void initWebView() {
        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        // Configuration and both listeners are applied before loadRegist, so they are in place
        // when the page starts loading.
        SapiWebViewConfigurator.setupWebView(this, sapiWebView);
        sapiWebView.setOnFinishCallback(new RegisterFinishCallback(this));
        sapiWebView.setAuthorizationListener(new RegisterAuthListener(this));
        sapiWebView.loadRegist();
    }

}
