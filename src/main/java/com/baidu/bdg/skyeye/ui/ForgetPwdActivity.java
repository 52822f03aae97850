/*
 * Hosts the SAPI forgot-password web page under a title bar, with separate callback classes for
 * back, finish and password change. The title bar's left button steps back through the web page
 * history and closes the activity once there is none left.
 */
package com.baidu.bdg.skyeye.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.SapiWebViewConfigurator;
import com.baidu.sapi2.SapiWebView;

public class ForgetPwdActivity extends TitleActivity {
    private SapiWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_webview_with_title_bar);

        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        setButtonsVisibility(0, View.INVISIBLE);
        setTitleText(R.string.sapi_forget_password_title);

        // SapiWebViewConfigurator sets up the view before the callbacks are attached and the
        // forgot-password page is loaded.
        webView = (SapiWebView) findViewById(R.id.sapi_webview);
        SapiWebViewConfigurator.setupWebView(this, webView);
        webView.setOnBackCallback(new ForgetPwdBackCallback(this));
        webView.setOnFinishCallback(new ForgetPwdFinishCallback(this));
        webView.setChangePwdCallback(new ChangePwdSuccessCallback(this));
        webView.loadForgetPwd();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        goBackOrFinish();
    }

    /**
     * Goes back one page while the web view has history, so a user two pages deep needs two
     * presses before finish is called.
     */
    final void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
