/*
 * Handles taps in SearchActivity's list, whose meaning depends on currentMode. In mode 1, a
 * history row opens its flight through SearchItemClickTask when the network is available. In mode
 * 3, a flight row toggles its selection. In mode 2, a city suggestion fills the departure field
 * when searchType is 1, or the arrival field when it is 2. Picking a city also floats a copy of
 * its name from the tapped row to that field through the window manager, and SearchHandler moves
 * it in steps. Picking the arrival city then starts a route search with both codes.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.SearchInfo;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.MethodUtils;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchItemClickListener(SearchActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        if (1 == activity.currentMode) {
            if (activity.networkAvailable) {
                // onItemClick runs on the UI thread, so runOnUiThread runs the task at once.
                activity.runOnUiThread(
                    new SearchItemClickTask(this, position)
                );  
            } else {
                MethodUtils.showToast(activity.getResources().getString(R.string.all_network_error), false);
            }
        } else if (3 == activity.currentMode) {
            // A position of -1 is ignored, and only real rows toggle.
            if (position != -1) {
                activity.flightNoAdapter.toggleSelection(view, position);
            } 
        } else if (2 == activity.currentMode) {
            if (1 == activity.searchType) {
                activity.offCityText.setText(activity.cityItems.get(position).word);
                activity.originCode = activity.cityItems.get(position).key;
                activity.offCityViewText.setText(activity.cityItems.get(position).word);
                // A fresh LayoutParams replaces windowParams, and SearchHandler moves this object
                // on every tick of the label.
                activity.windowParams = new WindowManager.LayoutParams();
                activity.windowParams.width = (int)activity.getResources().getDimension(R.dimen.search_offcity_width);
                activity.windowParams.height = (int)activity.getResources().getDimension(R.dimen.search_editlayout_height);
                activity.windowParams.gravity = Gravity.TOP | Gravity.LEFT;

                int[] location = new int[2];
                view.getLocationInWindow(location);
                activity.windowParams.x = location[0];
                // The label starts at the tapped row, 40 px above its top. Example: a row at (0,
                // 800) and a field at (100, 200) give a start of (0, 760) and steps of 10 and 56.
                // Integer division can leave x slightly short of the field.
                activity.windowParams.y = location[1] - 40;
                activity.offCityLayout.getLocationInWindow(location);
                // The distance to the target is split into ten steps. Each step is stored in
                // labelStepX and labelStepY, which SearchHandler uses to move
                // the label. A y step of at least 1 px lets a short distance end too.
                activity.labelStepX = (location[0] - activity.windowParams.x) / 10;
                activity.labelStepY = Math.max(1, (activity.windowParams.y - location[1]) / 10);
                activity.windowManager.addView(activity.offCityView, activity.windowParams);
                // Message 3 starts the departure animation. SearchHandler repeats it until the
                // label arrives, then removes the floating view.
                activity.resultHandler.sendEmptyMessage(3);
                activity.animateInputWidth(true, false);
                // The field is cleared and given the oncity hint after the departure city is
                // chosen.
                activity.searchEdit.setText("");
                activity.searchEdit.setHint(activity.getResources().getString(R.string.search_input_hint_oncity));
            } else if (2 == activity.searchType) {
                activity.onCityText.setText(activity.cityItems.get(position).word);
                activity.destinationCode = activity.cityItems.get(position).key;

                activity.onCityViewText.setText(activity.cityItems.get(position).word);
                activity.windowParams = new WindowManager.LayoutParams();
                activity.windowParams.width = (int)activity.getResources().getDimension(R.dimen.search_offcity_width);
                activity.windowParams.height = (int)activity.getResources().getDimension(R.dimen.search_editlayout_height);
                activity.windowParams.gravity = Gravity.TOP | Gravity.LEFT;

                int[] location = new int[2];
                view.getLocationInWindow(location);
                activity.windowParams.x = location[0];
                activity.windowParams.y = location[1] - 40;

                activity.onCityLayout.getLocationInWindow(location);
                activity.labelStepX = (location[0] - activity.windowParams.x) / 10;
                activity.labelStepY = Math.max(1, (activity.windowParams.y - location[1]) / 10);
                activity.windowManager.addView(activity.onCityView, activity.windowParams);
                // Message 4 runs the same animation toward the arrival field.
                activity.resultHandler.sendEmptyMessage(4);
                activity.animateInputWidth(false, false);

                activity.setMode(3);
                ApiRequests.cancelSearch();                                      
                // The route search sends the current text, the selected date, a true flag and both
                // city codes, after cancelling any flight search still pending.
                ApiRequests.searchFlights(activity.searchEdit.getText().toString(), activity.selectedDate, true, activity.originCode, activity.destinationCode, activity, SearchInfo.class);
                activity.progressBar.setVisibility(View.VISIBLE);
            }    
        }
    }
}
