/*
 * Timer task that reloads one flight's airline data through the activity on each tick, but only
 * while the activity's list-active flag is set.
 */
package com.baidu.bdg.skyeye.ui;

import java.util.TimerTask;

/**
 * 获取某一个飞机的航线数据
 */
class AirlineRefreshTask extends TimerTask {
    final FlightsInfoActivity activity;
    private String flightNo;

    public AirlineRefreshTask(FlightsInfoActivity activity, String flightNo) {
        this.activity = activity;
        this.flightNo = flightNo;
    }

    @Override
    public void run() {
        // The flag is checked on every run, so a scheduled timer does nothing while the list is
        // inactive without having to be cancelled.
        if (activity.listActive.get()) {
            activity.loadAirline(flightNo);
        }
    }
}
