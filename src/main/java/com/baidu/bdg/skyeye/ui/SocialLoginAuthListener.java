/*
 * Ends the social login screen with result 1001 on success. On failure it uses result 1002 and
 * puts the failure code and title in the "result_code" and "result_msg" extras.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.Intent;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

class SocialLoginAuthListener extends AuthorizationListener {

	final SocialLoginActivity activity;
	
	SocialLoginAuthListener(SocialLoginActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onSuccess() {
    	activity.setResult(1001);
        activity.finish();
    }

    @Override
    public void onFailed(int resultCode, String resultTitle) {
        Intent intent = new Intent();
        intent.putExtra("result_code", resultCode);
        intent.putExtra("result_msg", resultTitle);
        activity.setResult(1002, intent);
        activity.finish();
    }
}
