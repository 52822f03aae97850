/*
 * Closes the login activity when the SapiWebView reports that its flow has finished.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.sapi2.SapiWebView;

class FinishCallback implements SapiWebView.OnFinishCallback {
    final LoginActivity activity;

    FinishCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
