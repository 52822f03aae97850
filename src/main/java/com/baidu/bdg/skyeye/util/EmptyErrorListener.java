package com.baidu.bdg.skyeye.util;

import com.android.volley.r;
import com.baidu.bdg.skyeye.dao.ErrorInfo;

final class EmptyErrorListener implements r<ErrorInfo> {
    @Override
    public void a(ErrorInfo error) {
    }
}
