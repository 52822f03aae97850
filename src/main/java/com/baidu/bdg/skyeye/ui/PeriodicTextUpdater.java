/*
 * Copies the pull-to-refresh layout's last-update text into FollowActivity's header label, then
 * reposts itself on that label every 10 seconds while running. start does nothing when the text is
 * empty. stop clears the flag and removes any pending post, so no later refresh runs.
 */
package com.baidu.bdg.skyeye.ui;

import android.text.TextUtils;

/**
 *
 * 每10秒刷新一次文字显示
 */

class PeriodicTextUpdater implements Runnable {
    final FollowActivity activity;
    private boolean running;

    PeriodicTextUpdater(FollowActivity activity) {
        this.activity = activity;
        this.running = false;
    }

    final void start() {
        if (TextUtils.isEmpty(activity.refreshLayout.getLastUpdateText())) {
            return;
        }

        running = true;
        run();
    }

    final void stop() {
        this.running = false;
        activity.headerView.removeCallbacks(this);
    }

    @Override
    public void run() {
        activity.headerView.setText(activity.refreshLayout.getLastUpdateText());

        if (running) {
            activity.headerView.postDelayed(this, 10000);
        }
    }
}
