/*
 * A handler for SearchActivity with four message kinds. Message 1 follows or opens the flight at
 * row arg1. Message 2 enters mode 3 with the calendar expanded when following, or mode 1 with the
 * soft keyboard shown otherwise. Messages 3 and 4 move a floating city label toward the departure
 * or arrival field. Those two re-post themselves every 10 ms, stepping by labelStepX and
 * labelStepY as set by SearchItemClickListener, until the label reaches its field.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.bdg.skyeye.dao.AddFollowResult;
import com.baidu.bdg.skyeye.util.ApiRequests;

class SearchHandler extends Handler {
    final SearchActivity activity;

    SearchHandler(SearchActivity a) {
        activity = a;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.flightNoAdapter.toggleSelection(null, -1);
            if(activity.toFollow) {
                AddFollowSuccessCallback addFollowSuccess = new AddFollowSuccessCallback(this);
                AddFollowErrorCallback addFollowError = new AddFollowErrorCallback(this);
                // The selected date is sent in whole seconds, its milliseconds divided by 1000.
                // The reply goes to AddFollowSuccessCallback or AddFollowErrorCallback.
                ApiRequests.addFollow(
                    activity.selectedDate.getTime() / 1000L,
                    activity.flightItems.get(msg.arg1).flightNo,
                    addFollowSuccess,
                    AddFollowResult.class,
                    addFollowError
                );
            } else {
                // Without toFollow, the detail screen opens for the tapped flight on the same
                // date, also in seconds.
                FlightDetailActivity.launchWithDate(activity, activity.flightItems.get(msg.arg1).flightNo,
                    activity.selectedDate.getTime() / 1000L, false);
            }
            break;
        case 4:
            int[] location = new int[2];
            activity.onCityLayout.getLocationInWindow(location);

            // The label's y falls by labelStepY on each tick. Once it is at or above the field's
            // window y, the floating view is removed, the real field is shown and both steps reset
            // to 0. labelStepY is at least 1, so the loop always ends. Example: starting at 760
            // with a target of 200 and a step of 56 takes ten ticks.
            if (activity.windowParams.y <= location[1]) {
                activity.windowManager.removeView(activity.onCityView);
                removeMessages(3);
                activity.onCityLayout.setVisibility(View.VISIBLE);
                activity.labelStepX = 0;
                activity.labelStepY = 0;
            } else {
                activity.windowParams.y -= activity.labelStepY;
                activity.windowParams.x += activity.labelStepX;
                activity.windowManager.updateViewLayout(activity.onCityView, activity.windowParams);
                // Both animations move the one shared activity.windowParams, which each new city
                // pick replaces.
                Message message = obtainMessage();
                message.what = 4;
                sendMessageDelayed(message, 10);
            }
            break;
        case 3:
            int[] location2 = new int[2];
            activity.offCityLayout.getLocationInWindow(location2);

            if (activity.windowParams.y <= location2[1]) {
                activity.windowManager.removeView(activity.offCityView);
                removeMessages(3);
                activity.offCityLayout.setVisibility(View.VISIBLE);
                activity.labelStepX = 0;
                activity.labelStepY = 0;
            } else {
                activity.windowParams.y -= activity.labelStepY;
                activity.windowParams.x += activity.labelStepX;
                activity.windowManager.updateViewLayout(activity.offCityView, activity.windowParams);
                Message message2 = obtainMessage();
                message2.what = 3;
                sendMessageDelayed(message2, 10);
            }
            break;
        case 2:
            // Following goes straight to the flight result mode with the date picker open.
            // Otherwise the search field gets the keyboard.
            if(activity.toFollow) {
                activity.setMode(3);
                activity.calendarView.expand();
            } else {
                activity.setMode(1);
                InputMethodManager imm = (InputMethodManager) activity.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(activity.searchEdit, 0);
            }
            break;
        default:
            break;
        }
    }
}
