/*
 * Receives a parsed FollowInfo from a Volley request and passes it to showFollowInfo with true,
 * where the cache loader passes false.
 */
package com.baidu.bdg.skyeye.ui;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.FollowInfo;

// 发起请求时的关注列表响应代理
class FollowResponseListener implements
		Response.Listener<FollowInfo> {
	final FollowActivity activity;

	FollowResponseListener(FollowActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onResponse(FollowInfo response) {
		activity.showFollowInfo(response, true);
	}
}
