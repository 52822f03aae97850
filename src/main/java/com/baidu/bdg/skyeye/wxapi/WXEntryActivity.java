// Plain stand-in: the WeChat sign-in entry (the WeChat SDK is not available). It receives extra_load_weixin and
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
