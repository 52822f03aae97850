/*
 * Opens a tapped push message. It always asks the server to mark the message read. If the message
 * has extra data, it launches the flight detail screen for that flight number and time, then marks
 * the message read locally, redraws the list and saves it.
 */
package com.baidu.bdg.skyeye.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.bdg.skyeye.dao.ErrorInfo;
import com.baidu.bdg.skyeye.util.ApiRequests;

class MessageItemClickListener implements AdapterView.OnItemClickListener {

    final MessageActivity activity;

    MessageItemClickListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header row; header and footer positions are ignored.
        position -= ((ListView) parent).getHeaderViewsCount();
        if (position >= 0 && position < activity.messageContents.size()) {
            ApiRequests.markMessageRead(activity.messageContents.get(position).id, new ErrorInfoListener(this), ErrorInfo.class);
            // Messages without extra are still marked read on the server, but not locally, and
            // nothing is opened.
            if (activity.messageContents.get(position).extra != null) {
                String flightId = activity.messageContents.get(position).extra.flightNo;
                long time = 0;
                try {
                    // addTime must parse as a long. If it does not, the error is logged and the
                    // flight screen is skipped, but the message is still marked read below.
                    time = Long.valueOf(activity.messageContents.get(position).addTime);
                    FlightDetailActivity.launchWithDate(activity, flightId, time, false);
                } catch (NumberFormatException e) {
                    Log.e("skyeye.message", e.getMessage());
                }

                activity.messageContents.get(position).hasRead = 1;
                activity.messageAdapter.notifyDataSetChanged();
                activity.saveMessages();
            }
        }
    }
}
