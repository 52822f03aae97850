/*
 * Feeds the swipeable follow list from the activity's flightDetails list, which it reads on every
 * call instead of keeping its own copy. newView inflates a row and caches its child views in a
 * ViewHolder stored as the view's tag. bindView fills that holder for one flight and attaches a
 * DeleteClickListener to the back view revealed by swiping. Entries are removed by
 * DeleteFollowResponseListener, which edits the same list and then calls notifyDataSetChanged
 * here.
 */
package com.baidu.bdg.skyeye.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.SkyeyeApplication;
import com.baidu.bdg.skyeye.dao.FollowInfo;
import com.baidu.bdg.skyeye.ui.view.swip.SwipeBaseAdapter;
import com.baidu.bdg.skyeye.ui.view.swip.SwipeItemLayout;
import com.baidu.bdg.skyeye.util.MethodUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class FollowListAdapter extends SwipeBaseAdapter {
    final FollowActivity activity;

    FollowListAdapter(FollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSwipeViewId(int position) {
        // Every row uses the same swipe layout id, whatever its position.
        return R.id.swipe;
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        // Inflated with a null parent, so the root view gets no layout parameters from the list.
        View v = LayoutInflater.from(activity).inflate(R.layout.layout_follow_item, null);
        ViewHolder holder = new ViewHolder(this);
        holder.backView = (LinearLayout) v.findViewById(R.id.back_view);
        holder.swipeLayout = (SwipeItemLayout) v.findViewById(R.id.swipe);
        holder.timeText = (TextView) v.findViewById(R.id.time);
        holder.flightCompanyText = (TextView) v.findViewById(R.id.flight_company);
        holder.flightNumText = (TextView) v.findViewById(R.id.flight_num);
        holder.arrivalCityText = (TextView) v.findViewById(R.id.flight_arrival_city);
        holder.arrivalTimeText = (TextView) v.findViewById(R.id.flight_arrival_time);
        holder.arrivalTimeZoneText = (TextView) v.findViewById(R.id.flight_arrival_time_zone);
        holder.arrivalAirStationText = (TextView) v.findViewById(R.id.flight_arrival_air_station);
        holder.centerInfoImage = (ImageView) v.findViewById(R.id.center_info);
        holder.departureAirStationText = (TextView) v.findViewById(R.id.flight_departure_air_station);
        holder.departureCityText = (TextView) v.findViewById(R.id.flight_departure_city);
        holder.departureTimeText = (TextView) v.findViewById(R.id.flight_departure_time);
        holder.departureTimeZoneText = (TextView) v.findViewById(R.id.flight_departure_time_zone);
        holder.realDepartureTimeText = (TextView) v.findViewById(R.id.real_depature_time);
        holder.realArrivalTimeText = (TextView) v.findViewById(R.id.real_arrival_time);
        holder.realInfoLayout = v.findViewById(R.id.real_info_layout);
        holder.blueInfoLayout = v.findViewById(R.id.blue_info_layout);
        // bindView reads this holder back through getTag and casts it, so rows must come from
        // newView.
        v.setTag(holder);
        return v;
    }

    @Override
    public void bindView(int position, View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        FollowInfo.FlightInfoDetail flightInfo = getFlightInfo(position);
        // A new listener is made on each bind, so it carries the position and flight current at
        // bind time; the later deletion removes the list entry by that position.
        holder.backView.setOnClickListener(new DeleteClickListener(this, flightInfo, position));
        holder.flightNumText.setText(flightInfo.flightNo);
        Drawable logo = SkyeyeApplication.getInstance().getResources().getDrawable(MethodUtils.getIconResource(flightInfo.baseInfo.company.code));
        // setCompoundDrawables draws nothing sensible unless bounds are set, so they are set to
        // the logo's minimum size.
        logo.setBounds(0, 0, logo.getMinimumWidth(), logo.getMinimumHeight());
        holder.flightCompanyText.setCompoundDrawablePadding(MethodUtils.dimenToPx(SkyeyeApplication.getInstance().getResources()
                .getDimension(R.dimen.title_padding)));
        holder.flightCompanyText.setCompoundDrawables(logo, null, null, null);
        holder.flightCompanyText.setText(flightInfo.baseInfo.company.name);
        // followDate is in seconds. Casting to long before multiplying by 1000 gives milliseconds
        // without int overflow; for example, 2,000,000 becomes 2,000,000,000 ms.
        holder.timeText.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date((long) flightInfo.followDate * 1000L)));
        // Only the first take-off and landing leg is displayed.
        FollowInfo.TakeOffAndLand takeOffAndLand = flightInfo.takeOffAndLand.get(0);
        // The terminal is appended after a space unless it is empty or the literal text "None".
        // For example, name "A" with terminal "T2" shows "A T2", while "None" shows just "A".
        holder.departureAirStationText.setText(takeOffAndLand.departure.name + (!TextUtils.isEmpty(takeOffAndLand.departure.terminal) && !"None".equals(takeOffAndLand.departure.terminal) ? " " + takeOffAndLand.departure.terminal :
                ""));
        holder.departureCityText.setText(takeOffAndLand.departure.cityName);
        // Planned times are in seconds like followDate and are formatted in the airport's own time
        // zone, which is also shown in its own text view.
        holder.departureTimeText.setText(MethodUtils.formatTime((long) takeOffAndLand.plan.launchTime * 1000L, takeOffAndLand.departure.timeZone, false));
        holder.departureTimeZoneText.setText(takeOffAndLand.departure.timeZone);
        holder.arrivalAirStationText.setText(takeOffAndLand.destination.name + (!TextUtils.isEmpty(takeOffAndLand.destination.terminal) && !"None".equals(takeOffAndLand.destination.terminal) ? " " + takeOffAndLand.destination.terminal
                : ""));
        holder.arrivalCityText.setText(takeOffAndLand.destination.cityName);
        holder.arrivalTimeText.setText(MethodUtils.formatTime((long) takeOffAndLand.plan.landingTime * 1000L, takeOffAndLand.destination.timeZone, false));
        holder.arrivalTimeZoneText.setText(takeOffAndLand.destination.timeZone);
        holder.centerInfoImage.setImageResource(MethodUtils.getFlightStatusIcon(flightInfo.status));
        // For statuses 0, 3, 5 and 10 the actual-time row is hidden and the blue block gets the
        // bottom-card background. Any other status shows the row with the actual departure time.
        if (flightInfo.status == 0 || flightInfo.status == 3 ||
                flightInfo.status == 5 || flightInfo.status == 10) {
            holder.realInfoLayout.setVisibility(View.GONE);
            holder.blueInfoLayout.setBackgroundResource(R.drawable.follow_card_bg_bottom_blue);
        } else {
            holder.blueInfoLayout.setBackgroundResource(R.color.sniff_blue_bg_color);
            holder.realInfoLayout.setVisibility(View.VISIBLE);
            holder.realDepartureTimeText.setText(MethodUtils.formatTime((long) takeOffAndLand.actual.launchTime * 1000L, takeOffAndLand.departure.timeZone, false));
            // Status 1 shows a placeholder instead of an actual landing time.
            if (flightInfo.status == 1) {
                holder.realArrivalTimeText.setText("--:--");
            } else {
                holder.realArrivalTimeText.setText(MethodUtils.formatTime((long) takeOffAndLand.actual.landingTime * 1000L, takeOffAndLand.destination.timeZone, false));
            }
        }
    }

    @Override
    public int getCount() {
        // The count is read live from the activity's list, so removals show up once
        // notifyDataSetChanged is called.
        return activity.flightDetails.size();
    }

    @Override
    public Object getItem(int pos) {
        return getFlightInfo(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are plain positions, so an item's id shifts when a row above it is removed.
        return pos;
    }

    public FollowInfo.FlightInfoDetail getFlightInfo(int pos) {
        return activity.flightDetails.get(pos);
    }
}
