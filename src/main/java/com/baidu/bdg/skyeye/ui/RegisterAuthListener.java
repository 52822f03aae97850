/*
 * An authorization listener for RegisterActivity. On success it shows a toast, calls
 * MethodUtils.refreshSessionAndPush and closes the activity. On failure it shows a toast and
 * closes the activity, ignoring the error code and message.
 */
package com.baidu.bdg.skyeye.ui;

import android.widget.Toast;

import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

class RegisterAuthListener extends AuthorizationListener {

    RegisterActivity activity;

    RegisterAuthListener(RegisterActivity a) {
        activity = a;
    }

    @Override
    public void onSuccess() {
        Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
        MethodUtils.refreshSessionAndPush(activity);
        activity.finish();
    }
    @Override
    public void onFailed(int i, String s) {
        Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
