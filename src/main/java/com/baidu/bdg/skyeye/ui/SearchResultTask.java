/*
 * A Runnable that replaces SearchActivity's flight result items with ones built from a received
 * flight list, then tells the flight adapter its data changed.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.dao.SearchInfo;

class SearchResultTask implements Runnable {

    final SearchActivity activity;
    final SearchInfo.FlightInfoList flightList;

    SearchResultTask(SearchActivity a, SearchInfo.FlightInfoList l) {
        activity = a;
        flightList = l;
    }

    @Override
    public void run() {
        activity.flightItems = activity.buildFlightItems(flightList.flights);
        activity.flightNoAdapter.notifyDataSetChanged();
    }
}
