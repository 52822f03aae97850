/*
 * Holds one search history entry, built by FlightListAdapter from a flight: company icon, flight
 * number as title, and description.
 */
package com.baidu.bdg.skyeye.ui;

class SearchHistoryItem {
    final SearchActivity activity;
    public int iconResId;
    public String title;
    public String description;


    SearchHistoryItem(SearchActivity activity) {
        this.activity = activity;
    }
}
