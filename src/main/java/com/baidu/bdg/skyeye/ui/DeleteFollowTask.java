/*
 * Wraps one follow removal so a separate Thread can run FollowActivity.removeFollowFlight, which
 * rewrites the follow cache.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.dao.FollowInfo.FlightInfoDetail;

class DeleteFollowTask implements Runnable {
    final FollowActivity activity;
    final FlightInfoDetail detail;

    DeleteFollowTask(FollowActivity activity, FlightInfoDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void run() {
        activity.removeFollowFlight(detail);
    }
}
