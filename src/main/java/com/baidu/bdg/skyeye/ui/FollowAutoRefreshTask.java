package com.baidu.bdg.skyeye.ui;

/**
 * Starts the follow list's first refresh.
 */
class FollowAutoRefreshTask implements Runnable {

    final FollowActivity activity;

    FollowAutoRefreshTask(FollowActivity activity) {
        this.activity = activity;
    }

    /**
     * Posted after layout to start the first refresh, as a pull would.
     */
    public void run() {
        activity.refreshLayout.autoRefresh();
    }
}
