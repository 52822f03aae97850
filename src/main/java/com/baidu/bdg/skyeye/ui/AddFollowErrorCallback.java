/*
 * Handles a failed add-follow request sent by SearchHandler: it shows a generic error toast and
 * sets SearchActivity's suppressUpdate flag back to false.
 */
package com.baidu.bdg.skyeye.ui;

import com.android.volley.VolleyError;
import com.baidu.bdg.skyeye.util.MethodUtils;

class AddFollowErrorCallback implements com.android.volley.Response.ErrorListener {
    final SearchHandler handler;

    AddFollowErrorCallback(SearchHandler h) {
        handler = h;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        MethodUtils.showToast("未知错误", false);
        handler.activity.suppressUpdate = false;
    }
}
