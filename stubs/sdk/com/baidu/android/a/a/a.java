// Stand-in for the Baidu common library's log call: a no-op.
package com.baidu.android.a.a;

public final class a {
    private a() {
    }

    public static void a(String tag, String msg) {
    }
}
