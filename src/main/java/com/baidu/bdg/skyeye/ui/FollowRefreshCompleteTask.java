package com.baidu.bdg.skyeye.ui;

class FollowRefreshCompleteTask implements Runnable {

    final FollowActivity activity;

    FollowRefreshCompleteTask(FollowActivity activity) {
        this.activity = activity;
    }

    /**
     * Posted to finish the running refresh animation.
     */
    public void run() {
        activity.refreshLayout.autoRefresh();
    }
}
