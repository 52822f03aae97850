package com.baidu.bdg.skyeye.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Cached views of one flight card (layout_follow_card).
 */
class FlightCardViewHolder {
    public TextView time;
    public TextView flightCompany;
    public TextView flightNum;
    public TextView arrivalCity;
    public TextView arrivalTime;
    public TextView arrivalTimeZone;
    public TextView arrivalAirStation;
    public TextView departureAirStation;
    public TextView departureCity;
    public TextView departureTime;
    public TextView departureTimeZone;
    public TextView realDepartureTime;
    public TextView realArrivalTime;
    public ImageView centerInfo;
    public ImageView searchNoPlan;
    public View realInfoLayout;
    public View blueInfoLayout;
    public RelativeLayout layoutFollowCard;

    /**
     * The activity argument is not kept, and the constructor sets nothing, so every field stays
     * null until the caller fills it from the inflated card.
     */
    FlightCardViewHolder(SearchActivity activity) {
    }
}
