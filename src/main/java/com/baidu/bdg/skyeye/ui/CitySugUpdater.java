/*
 * Replaces the search activity's city suggestion list and tells cityAdapter to redraw;
 * CitySugListener runs it on the UI thread.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.dao.SearchCitySug;

class CitySugUpdater implements Runnable {
    final CitySugListener listener;
    final SearchCitySug sug;

    CitySugUpdater(CitySugListener listener, SearchCitySug sug) {
        this.listener = listener;
        this.sug = sug;
    }

    @Override
    public void run() {
        // The list reference itself is swapped before the notify, so getCount and getView then
        // read the new cities.
        listener.activity.cityItems = sug.cities;
        listener.activity.cityAdapter.notifyDataSetChanged();
    }
}
