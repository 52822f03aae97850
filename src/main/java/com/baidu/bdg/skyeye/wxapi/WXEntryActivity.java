// The WeChat sign-in entry, with no WeChat SDK at hand: it receives extra_load_weixin and
// extra_login_component from SocialLoginHandler and finishes without signing in.
package com.baidu.bdg.skyeye.wxapi;

import android.app.Activity;
import android.os.Bundle;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
