/*
 * Receives the reply to the mark-as-read request sent on an item click, and does nothing with it.
 */
package com.baidu.bdg.skyeye.ui;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.ErrorInfo;

class ErrorInfoListener implements Response.Listener<ErrorInfo> {

    final MessageItemClickListener outer;

    ErrorInfoListener(MessageItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResponse(ErrorInfo errorInfo) {

    }
}
