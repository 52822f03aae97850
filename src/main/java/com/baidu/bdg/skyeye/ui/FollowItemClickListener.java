/*
 * Opens the flight detail screen for a tapped followed flight, passing its flight number and
 * follow date, with the list header excluded.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.baidu.bdg.skyeye.dao.FollowInfo.FlightInfoDetail;

class FollowItemClickListener implements OnItemClickListener {
    final FollowActivity activity;

    FollowItemClickListener(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header row; the adapter's do not.
        position -= ((ListView) parent).getHeaderViewsCount();
        // A tap on the header gives -1 and is ignored; with one header, list position 1 becomes
        // adapter index 0, and that flight opens with its followDate.
        if (position >= 0 && position < activity.followAdapter.getCount()) {
            FlightInfoDetail detail = activity.followAdapter.getFlightInfo(position);

            FlightDetailActivity.launchWithDate(activity, detail.flightNo, detail.followDate, false);

        }
    }
}
