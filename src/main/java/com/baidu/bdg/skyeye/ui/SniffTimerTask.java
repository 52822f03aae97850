package com.baidu.bdg.skyeye.ui;

import java.util.TimerTask;

/**
 * Each tick asks for the flights around the user.
 */
class SniffTimerTask extends TimerTask {

    final SniffActivity activity;

    SniffTimerTask(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask runs on the Timer's own thread, so requestSniff is called off the UI thread.
        activity.requestSniff();
    }
}
