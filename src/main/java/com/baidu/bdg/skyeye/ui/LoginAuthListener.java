/*
 * Reacts to the account login result. Success shows a toast, calls
 * MethodUtils.refreshSessionAndPush, records a statistics event and closes the login screen.
 * Failure shows the result code and tip, then also closes it. A forgotten-password request opens
 * ForgetPwdActivity instead.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.mobstat.StatService;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

class LoginAuthListener extends AuthorizationListener {
    final LoginActivity activity;

    LoginAuthListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
        MethodUtils.refreshSessionAndPush(activity);

        StatService.onEvent(activity, "Login", "Login_success");

        activity.finish();
    }

    @Override
    public void onFailed(int resultCode, String resultTip) {
        Toast.makeText(activity, String.format("登录失败(%d:%s)", resultCode, resultTip), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public boolean onForgetPwd() {
        Intent intent = new Intent(activity, ForgetPwdActivity.class);
        activity.startActivity(intent);
        return true;
    }
}
