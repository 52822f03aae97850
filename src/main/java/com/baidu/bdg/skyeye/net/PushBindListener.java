package com.baidu.bdg.skyeye.net;

import android.util.Log;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.ErrorInfo;

/**
 * The server's answer to sending the push binding: only logged.
 */
class PushBindListener implements Response.Listener<ErrorInfo> {

    @Override
    public void onResponse(ErrorInfo errorInfo) {
        // The reply's error field is logged as it is. Nothing else changes.
        Log.d(MyPushMessageReceiver.TAG, "push bind sent, error " + errorInfo.error);
    }
}
