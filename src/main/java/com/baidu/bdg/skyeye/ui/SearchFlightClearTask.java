/*
 * A Runnable that empties SearchActivity's flight result list and notifies the flight adapter. It
 * does nothing while that list is null.
 */
package com.baidu.bdg.skyeye.ui;

class SearchFlightClearTask implements Runnable {

    SearchActivity activity;

    SearchFlightClearTask(SearchActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        if (activity.flightItems != null) {
            activity.flightItems.clear();
            activity.flightNoAdapter.notifyDataSetChanged();
        }
    }
}
