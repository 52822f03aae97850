package com.baidu.bdg.skyeye.ui;

/**
 * Posted to run refreshFrame.autoRefresh() on the thread it is posted to.
 */
class RefreshRunnable implements Runnable {

    final MessageActivity activity;

    RefreshRunnable(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshFrame.autoRefresh();
    }
}
