// Stand-in for the sign-in SDK's log helper.
package com.baidu.sapi2.utils;

import android.util.Log;

public final class L {
    private L() {
    }

    public static void e(Throwable t) {
        Log.e("sapi", String.valueOf(t), t);
    }
}
