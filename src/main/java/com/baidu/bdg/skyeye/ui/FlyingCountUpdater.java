/*
 * Writes a flying-flight count into the home screen's flingNumView, reaching the activity through
 * owner.task.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.R;

class FlyingCountUpdater implements Runnable {
    final FlightCountCallback owner;
    final int count;

    FlyingCountUpdater(FlightCountCallback owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void run() {
        // The count is the format argument of the num_of_flying_flight string resource.
        owner.task.activity.flingNumView
                .setText(owner.task.activity.getString(R.string.num_of_flying_flight, count));
    }
}
