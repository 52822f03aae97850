/*
 * When the SAPI web view reports a successful password change, this shows the success string as a
 * short toast and closes ForgetPwdActivity.
 */
package com.baidu.bdg.skyeye.ui;

import android.widget.Toast;

import com.baidu.bdg.skyeye.R;
import com.baidu.sapi2.SapiWebView.ChangePwdCallback;

class ChangePwdSuccessCallback implements ChangePwdCallback {
    ForgetPwdActivity activity;

    ChangePwdSuccessCallback(ForgetPwdActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess() {
        // 修改成功
        Toast.makeText(activity, R.string.sapi_change_pwd_success, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
