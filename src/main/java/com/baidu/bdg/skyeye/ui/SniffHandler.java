/*
 * Handler bound to the main looper, so posted work runs on the UI thread whichever thread posts
 * it.
 */
package com.baidu.bdg.skyeye.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * The sniff screen's main-thread handler.
 */
class SniffHandler extends Handler {

    final SniffActivity activity;

    SniffHandler(SniffActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }
}
