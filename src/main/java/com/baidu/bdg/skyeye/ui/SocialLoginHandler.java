/*
 * Starts a third-party login from a message whose what field holds a SocialType code. The WEIXIN
 * type opens WXEntryActivity with this component's name, then this activity closes. Every other
 * type opens SocialLoginActivity for a result with request code 1001.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.bdg.skyeye.wxapi.WXEntryActivity;
import com.baidu.sapi2.utils.enums.SocialType;

class SocialLoginHandler extends Handler {
    final LoginActivity activity;

    SocialLoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == SocialType.WEIXIN.getType()) {
            Intent intent = new Intent(activity, WXEntryActivity.class);
            intent.putExtra("extra_load_weixin", true);
            intent.putExtra("extra_login_component", activity.getComponentName());
            activity.startActivity(intent);

            activity.finish();
        } else {

            Intent intent = new Intent(activity, SocialLoginActivity.class);
            // The what value is converted back into a SocialType before it is passed on.
            intent.putExtra("social_type", SocialType.getSocialType(msg.what));
            activity.startActivityForResult(intent, 1001);
        }
    }
}
