/*
 * Click handler for the timeout view's retry button. It posts a ReloadRunnable holding this
 * listener, which reads webView and retryView when it runs.
 */
package com.baidu.bdg.skyeye.util;

import android.view.View;

import com.baidu.sapi2.SapiWebView;

final class RetryClickListener implements View.OnClickListener {

    final SapiWebView webView;
    final View retryView;

    RetryClickListener(SapiWebView webView, View retryView) {
        this.webView = webView;
        this.retryView = retryView;
    }

    @Override
    public void onClick(View v) {
        webView.post(new ReloadRunnable(this)); // post the reload to the web view's queue
    }
}
