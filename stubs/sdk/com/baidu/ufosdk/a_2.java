// Stand-in for the feedback SDK's initialiser: a no-op.
package com.baidu.ufosdk;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static void a(Context context) {
    }
}
