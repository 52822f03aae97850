/*
 * A timer task for HomeActivity. Each run increments pollCount, refreshes the renderer's sun
 * position on every sixth run (starting with the run that finds the count at 0), and requests the
 * realtime flight count, or shows a network error toast when offline.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.FlightCount;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.MethodUtils;

import java.util.TimerTask;

class HomeRefreshTask extends TimerTask { 
    public void run() {
        // The counter is reset to zero here, so it never grows past the period.
        if (activity.pollCount % 6 == 0) {
            activity.pollCount = 0;
            activity.glRenderer.updateSunPosition();
        }
        activity.pollCount++;
        if (!MethodUtils.isNetworkAvailable()) {
            MethodUtils.showToast(activity.getResources().getString(R.string.all_network_error), true); 
        } else {
            // The reply goes to FlightCountCallback, which reaches the activity through this task.
            ApiRequests.getRealtimeFlightsCount(new FlightCountCallback(this), FlightCount.class);
        }  
    }

    final HomeActivity activity;

    HomeRefreshTask(HomeActivity a) {
        activity = a;
    }
}
