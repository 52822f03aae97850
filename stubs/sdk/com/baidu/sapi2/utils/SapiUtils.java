// Stand-in for the sign-in SDK's SapiUtils.
package com.baidu.sapi2.utils;

import android.content.Context;

public final class SapiUtils {
    private SapiUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
