package com.baidu.bdg.skyeye.ui;

/**
 * Retries the route with the flight's latest answer, until the screen is gone.
 */
class RouteRefreshRunnable implements Runnable {
    final FlightDetailActivity activity;

    RouteRefreshRunnable(FlightDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // isDestroyed needs API level 17 or later. A destroyed screen or a null refresher skips
        // the retry.
        if (!activity.isFinishing() && !activity.isDestroyed() && activity.dataRefresher != null) {
            activity.updateFromAirline(activity.dataRefresher.getFlightInfo());
        }
    }
}
