/*
 * Listener that discards the parsed ErrorInfo, for requests whose reply needs no handling.
 */
package com.baidu.bdg.skyeye.util;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.ErrorInfo;

final class EmptyErrorListener implements Response.Listener<ErrorInfo> {
    @Override
    public void onResponse(ErrorInfo error) {
    }
}
