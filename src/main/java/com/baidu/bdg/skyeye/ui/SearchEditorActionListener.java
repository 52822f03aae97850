/*
 * Starts a search when the keyboard's send or done action, or an Enter key press, reaches the
 * search field. Flight mode needs at least 3 characters. City mode needs at least 1 character, an
 * available network, and more than 1000 ms since the last request. A passing query switches the
 * activity to mode 3 for flights or mode 2 for cities, cancels the pending search of that kind,
 * sends a new one and shows the progress bar.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.baidu.bdg.skyeye.dao.SearchCitySug;
import com.baidu.bdg.skyeye.dao.SearchInfo;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.MethodUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity a) {
        activity = a;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || 
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() 
                 && event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((activity.flightSearchMode && activity.searchEdit.getText().length() >= 3) ||
               (!activity.flightSearchMode && activity.searchEdit.getText().length() >= 1 &&
                MethodUtils.isNetworkAvailable() && System.currentTimeMillis() - activity.lastRequestTime > 1000)) { 
                // The time is recorded in both modes, but only city mode checks it, so it limits
                // city lookups to one per second.
                activity.lastRequestTime = System.currentTimeMillis();
                if (activity.flightSearchMode) {
                    activity.setMode(3);
                    ApiRequests.cancelSearch();
                    ApiRequests.searchFlights(activity.searchEdit.getText().toString(), activity.selectedDate, false, "", "", activity, SearchInfo.class);
                    activity.progressBar.setVisibility(View.VISIBLE);
                } else {
                    activity.setMode(2);
                    ApiRequests.cancelCitySearch();
                    ApiRequests.searchCity(activity.searchEdit.getText().toString(), activity.cityListener, SearchCitySug.class);
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
            } else if(activity.flightSearchMode && activity.searchEdit.getText().length() < 3) {
                MethodUtils.showToast("请输入不少于3个字符", true);
            } else if(System.currentTimeMillis() - activity.lastRequestTime <= 1000) {
                MethodUtils.showToast("请不要过于频繁的请求", true);
            }
        }
        // Returning true for every action consumes it, so the editor's default handling never
        // runs.
        return true;
    }
}
