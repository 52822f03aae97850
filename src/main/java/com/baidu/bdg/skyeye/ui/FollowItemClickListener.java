package com.baidu.bdg.skyeye.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.baidu.bdg.skyeye.dao.FollowInfo.FlightInfoDetail;

class FollowItemClickListener implements OnItemClickListener {
    final FollowActivity activity;

    FollowItemClickListener(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against header or out-of-range positions. With the list header added, position 0
        // is the header, so this check relies on the adapter's own offsets.
        if (position < activity.followAdapter.getCount()) {
            FlightInfoDetail detail = activity.followAdapter.getFlightInfo(position);

            FlightDetailActivity.launchWithDate(activity, detail.flightNo, detail.followDate, false);

        }
    }
}
