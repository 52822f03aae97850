/*
 * While scheduled, rewrites the header's last-update text every 10 seconds by reposting itself on
 * the header view.
 */
package com.baidu.bdg.skyeye.ui;

import android.text.TextUtils;

class RefreshTicker implements Runnable {

    private boolean scheduled;
    final MessageActivity activity;

    RefreshTicker(MessageActivity activity) {
        this.activity = activity;
        scheduled = false;
    }

    /**
     * Does nothing when there is no last-update text, so the ticker never starts without one.
     */
    final void start() {
        if (!TextUtils.isEmpty(activity.refreshFrame.getLastUpdateText())) {
            scheduled = true;
            run();
        }
    }

    /**
     * Clearing the flag and removing pending callbacks stops the cycle even while a post is
     * waiting.
     */
    final void stop() {
        scheduled = false;
        activity.headerView.removeCallbacks(this);
    }

    @Override
    public void run() {
        activity.headerView.setText(activity.refreshFrame.getLastUpdateText());
        if (scheduled) {
            activity.headerView.postDelayed(this, 10000);
        }
    }
}
