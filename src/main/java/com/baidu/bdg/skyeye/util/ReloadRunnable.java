/*
 * Runs on the web view's queue when retry is tapped: it hides the timeout view and reloads the
 * page.
 */
package com.baidu.bdg.skyeye.util;

import android.view.View;

class ReloadRunnable implements Runnable {

    final RetryClickListener owner;

    ReloadRunnable(RetryClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.retryView.setVisibility(View.INVISIBLE);
        owner.webView.reload();
    }
}
