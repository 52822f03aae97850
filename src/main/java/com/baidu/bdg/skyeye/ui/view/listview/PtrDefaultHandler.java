package com.baidu.bdg.skyeye.ui.view.listview;

import android.view.View;

/** The usual pull check: a pull may start only when the content is scrolled to its top. */
public final class PtrDefaultHandler {

    private PtrDefaultHandler() {
    }

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content,
            View header) {
        return !content.canScrollVertically(-1);
    }
}
