/*
 * Holds the view references of one followed-flight row, plus the adapter the row belongs to; it
 * has no behaviour of its own.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.ui.view.swip.SwipeItemLayout;

/**
 * The looked-up views of one followed-flight card, kept as the row's tag.
 */
class ViewHolder {
    LinearLayout backView;
    SwipeItemLayout swipeLayout;
    ImageView centerInfoImage;
    View realInfoLayout;
    View blueInfoLayout;
    TextView timeText;
    TextView flightCompanyText;
    TextView flightNumText;
    TextView realDepartureTimeText;
    TextView realArrivalTimeText;
    TextView arrivalCityText;
    TextView arrivalTimeText;
    TextView arrivalTimeZoneText;
    TextView arrivalAirStationText;
    TextView departureCityText;
    TextView departureTimeText;
    TextView departureTimeZoneText;
    TextView departureAirStationText;
    /**
     * Set only in the constructor, so each holder stays tied to the adapter that created it.
     */
    final FollowListAdapter adapter;

    ViewHolder(FollowListAdapter adapter) {
        this.adapter = adapter;
    }
}
