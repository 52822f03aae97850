/*
 * Closes RegisterActivity when the SAPI web view reports that its flow has finished.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.sapi2.SapiWebView;

class RegisterFinishCallback implements SapiWebView.OnFinishCallback {

    RegisterActivity activity;

    RegisterFinishCallback(RegisterActivity a) {
        activity = a;
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
