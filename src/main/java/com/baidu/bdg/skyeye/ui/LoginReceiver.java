/*
 * Reacts to the SILENT_SHARE broadcast. When the account manager reports a login, it toasts the
 * user's display name, refreshes the session and push state, and updates the sliding menu's user
 * state.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.bdg.skyeye.ui.view.HomeSlidingMenu;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.sapi2.SapiAccountManager;

class LoginReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    LoginReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.baidu.intent.action.SILENT_SHARE")) {
            // A silent-share broadcast while no one is logged in does nothing.
            if (SapiAccountManager.getInstance().isLogin()) {
                MethodUtils.showToast(
                        SapiAccountManager.getInstance().getSession().displayname + "登录成功", true);
                MethodUtils.refreshSessionAndPush(context);
                HomeSlidingMenu.refreshUserState();
            }
        }
    }
}
