/*
 * Timer task that reloads the in-flight list on each run, skipping runs while pageActive is false
 * so the schedule keeps going without fetching.
 */
package com.baidu.bdg.skyeye.ui;

import java.util.TimerTask;

class FlyingFlightsRefreshTask extends TimerTask {
    final FlightsInfoActivity activity;

    FlyingFlightsRefreshTask(FlightsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.pageActive.get()) {
            activity.loadFlyingFlights();
        }
    }
}
