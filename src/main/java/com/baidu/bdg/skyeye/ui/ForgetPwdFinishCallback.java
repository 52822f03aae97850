/*
 * Closes ForgetPwdActivity when the SAPI web view reports that its flow has finished.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.sapi2.SapiWebView;

class ForgetPwdFinishCallback implements SapiWebView.OnFinishCallback {

    ForgetPwdActivity activity;

    ForgetPwdFinishCallback(ForgetPwdActivity a) {
        activity = a;
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
