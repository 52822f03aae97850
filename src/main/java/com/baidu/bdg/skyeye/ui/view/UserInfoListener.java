package com.baidu.bdg.skyeye.ui.view;

import android.text.TextUtils;

import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.sapi2.UserInfoCallback;

/**
 * Answer of the account service's user info: keeps the name and the avatar URL, then loads the
 * avatar.
 */
final class UserInfoListener implements UserInfoCallback {

	@Override
	public void onSuccess(String displayname, String portraitUrl) {
		// Empty values keep what DeviceInfo already holds.
		if (!TextUtils.isEmpty(displayname)) {
			DeviceInfo.displayName = displayname;
		}
		if (!TextUtils.isEmpty(portraitUrl)) {
			DeviceInfo.portraitUrl = portraitUrl;
			// The avatar is loaded only when a new URL arrives.
			HomeSlidingMenu.loadAvatar();
		}
	}

	/**
	 * Failures are ignored, so the earlier name and avatar stay.
	 */
	@Override
	public void onFailure(int errorCode) {
	}
}
