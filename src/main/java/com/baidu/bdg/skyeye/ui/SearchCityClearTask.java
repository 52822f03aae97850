/*
 * A Runnable that empties SearchActivity's city suggestion list and notifies its adapter. It does
 * nothing while that list is null.
 */
package com.baidu.bdg.skyeye.ui;

class SearchCityClearTask implements Runnable {

    final SearchActivity activity;

    SearchCityClearTask(SearchActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        if (activity.cityItems != null) {
            activity.cityItems.clear();
            activity.cityAdapter.notifyDataSetChanged();
        }
    }
}
