/*
 * Binds the activity's flightItems to flight cards and tracks one selected row. toggleSelection
 * records the tapped position and calls notifyDataSetChanged. When getView then binds that
 * position, it posts message 1 to resultHandler after 100 ms and, unless activity.toFollow is set,
 * moves the flight to the front of the saved search history. A card with planId 0 is faded and
 * marked as having no plan, and that marker also blocks selection. activity.networkAvailable gates
 * both the row count and binding, and activity.suppressUpdate gates new selections.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.SkyeyeApplication;
import com.baidu.bdg.skyeye.util.MethodUtils;

public class FlightListAdapter extends BaseAdapter {
    /**
     * The value -1 means no row is selected; only toggleSelection changes it.
     */
    private int selectedPosition = -1;
    private LayoutInflater inflater = null;
    final SearchActivity activity;

    FlightListAdapter(final SearchActivity activity, final Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Offline no card is built, so the list is offered no rows.
        return activity.networkAvailable && activity.flightItems != null ? activity.flightItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position serves as both item and id, since rows have no other key.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Without network no card is built; getCount then offers no rows.
        if (activity.networkAvailable) {
            FlightCardViewHolder lViewHolder = null;
            // Views are looked up once per inflated card and kept in a FlightCardViewHolder stored
            // as the view's tag.
            if (convertView == null) {
                lViewHolder = new FlightCardViewHolder(activity);
                convertView = inflater.inflate(R.layout.layout_follow_card, null);
                lViewHolder.time = (TextView) convertView.findViewById(R.id.time);
                lViewHolder.flightCompany = (TextView) convertView.findViewById(R.id.flight_company);
                lViewHolder.flightNum = (TextView) convertView.findViewById(R.id.flight_num);
                lViewHolder.arrivalCity = (TextView) convertView.findViewById(R.id.flight_arrival_city);
                lViewHolder.arrivalTime = (TextView) convertView.findViewById(R.id.flight_arrival_time);
                lViewHolder.arrivalTimeZone = (TextView) convertView.findViewById(R.id.flight_arrival_time_zone);
                lViewHolder.arrivalAirStation = (TextView) convertView.findViewById(R.id.flight_arrival_air_station);
                lViewHolder.centerInfo = (ImageView) convertView.findViewById(R.id.center_info);
                lViewHolder.departureAirStation = (TextView) convertView.findViewById(R.id.flight_departure_air_station);
                lViewHolder.departureCity = (TextView) convertView.findViewById(R.id.flight_departure_city);
                lViewHolder.departureTime = (TextView) convertView.findViewById(R.id.flight_departure_time);
                lViewHolder.departureTimeZone = (TextView) convertView.findViewById(R.id.flight_departure_time_zone);
                lViewHolder.realDepartureTime = (TextView) convertView.findViewById(R.id.real_depature_time);
                lViewHolder.realArrivalTime = (TextView) convertView.findViewById(R.id.real_arrival_time);
                lViewHolder.realInfoLayout = convertView.findViewById(R.id.real_info_layout);
                lViewHolder.blueInfoLayout = convertView.findViewById(R.id.blue_info_layout);
                lViewHolder.layoutFollowCard = (RelativeLayout) convertView.findViewById(R.id.layout_followcard);
                lViewHolder.searchNoPlan = (ImageView) convertView.findViewById(R.id.search_noplan);
                convertView.setTag(lViewHolder);
            } else {
                lViewHolder = (FlightCardViewHolder) convertView.getTag();
            }
            FlightInfo info = activity.flightItems.get(position);
            lViewHolder.flightNum.setText(info.flightNo);
            Drawable lImage =
                    SkyeyeApplication.getInstance().getResources().getDrawable(info.companyIconResId);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // here to its minimum size.
            lImage.setBounds(0, 0, lImage.getMinimumWidth(), lImage.getMinimumHeight());
            lViewHolder.flightCompany.setCompoundDrawablePadding(
                    MethodUtils.dimenToPx(
                            SkyeyeApplication.getInstance().getResources().getDimension(R.dimen.title_padding)));
            lViewHolder.flightCompany.setCompoundDrawables(lImage, null, null, null);
            lViewHolder.flightCompany.setText(info.company);
            // The route line appears only when there is a stopover. For example, departure "A",
            // stopover "B" and arrival "C" give "A-B-C"; a null or empty stopover hides the line.
            if (info.stopover != null && !info.stopover.isEmpty()) {
                lViewHolder.time.setVisibility(View.VISIBLE);
                lViewHolder.time.setText(
                        info.departureCity + "-" + info.stopover + "-" + info.arrivalCity);
            } else {
                lViewHolder.time.setVisibility(View.GONE);
            }

            lViewHolder.departureAirStation.setText(info.departureAirStation);
            lViewHolder.departureCity.setText(info.departureCity);
            lViewHolder.departureTime.setText(info.departureTime);
            // The "--:--" placeholder time hides the time zone, since there is no time for it to
            // qualify. departureTime must be non-null at this point.
            if (info.departureTime.equals("--:--")) {
                lViewHolder.departureTimeZone.setVisibility(View.GONE);
            } else {
                lViewHolder.departureTimeZone.setVisibility(View.VISIBLE);
                lViewHolder.departureTimeZone.setText(info.departureTimeZone);
            }
            lViewHolder.arrivalAirStation.setText(info.arrivalAirStation);
            lViewHolder.arrivalCity.setText(info.arrivalCity);
            lViewHolder.arrivalTime.setText(info.arrivalTime);
            // Same rule as for departure: a "--:--" arrival hides the arrival time zone.
            if (info.arrivalTime.equals("--:--")) {
                lViewHolder.arrivalTimeZone.setVisibility(View.GONE);
            } else {
                lViewHolder.arrivalTimeZone.setVisibility(View.VISIBLE);
                lViewHolder.arrivalTimeZone.setText(info.arrivalTimeZone);
            }
            // Status 0, 3, 5 or 10, or a missing plan, hides the actual-times strip and gives the
            // blue area the follow_card_bg_bottom_blue background. Any other status shows the
            // strip on a flat sniff_blue_bg_color background.
            if (info.status == 0 || info.status == 3 || info.status == 5 || info.status == 10
                    || info.planId == 0) {
                lViewHolder.realInfoLayout.setVisibility(View.GONE);
                lViewHolder.blueInfoLayout.setBackgroundResource(R.drawable.follow_card_bg_bottom_blue);
            } else {
                lViewHolder.blueInfoLayout.setBackgroundResource(R.color.sniff_blue_bg_color);
                lViewHolder.realInfoLayout.setVisibility(View.VISIBLE);
                lViewHolder.realDepartureTime.setText(info.realDepartureTime);
                // With status 1, the real arrival shows "--:--" whatever realArrivalTime holds.
                if (info.status == 1) {
                    lViewHolder.realArrivalTime.setText("--:--");
                } else {
                    lViewHolder.realArrivalTime.setText(info.realArrivalTime);
                }
            }

            // 没有对应航班显示无计划
            if (info.planId == 0) {
                // Because search_noplan becomes visible here, toggleSelection later ignores taps
                // on this card.
                lViewHolder.searchNoPlan.setVisibility(View.VISIBLE);
                lViewHolder.centerInfo.setVisibility(View.GONE);
                //使用透明度区分
                lViewHolder.layoutFollowCard.setAlpha(0.6f);
            } else {
                lViewHolder.centerInfo.setVisibility(View.VISIBLE);
                // The centre icon is chosen from the status by MethodUtils.getFlightStatusIcon.
                lViewHolder.centerInfo.setImageResource(MethodUtils.getFlightStatusIcon(info.status));
                lViewHolder.searchNoPlan.setVisibility(View.GONE);
                //使用透明度区分
                lViewHolder.layoutFollowCard.setAlpha(1.0f);
            }

            // The selection effects run when the selected position is bound, not when it is
            // tapped. getView can run for that position more than once, and each run posts another
            // message and repeats the history step.
            if (position == selectedPosition) {
                // The message has what=1, arg1 set to the position and arg2 set to 0.
                Message msg = activity.resultHandler.obtainMessage(1, position, 0);
                activity.resultHandler.sendMessageDelayed(msg, 100);

                // When toFollow is true, the search history is left untouched.
                if (!activity.toFollow) {
                    boolean isFind = false;
                    // This is a linear search for a history title equal to the flight number. A
                    // match is moved to index 0, so the flight is never listed twice and the
                    // newest entry stays first.
                    for (int i = 0; i < activity.historyItems.size(); i++) {
                        if (activity.historyItems.get(i).title
                                .equals(activity.flightItems.get(position).flightNo)) {

                            SearchHistoryItem item = activity.historyItems.get(i);
                            activity.historyItems.remove(i);
                            activity.historyItems.add(0, item);
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        SearchHistoryItem lItem = new SearchHistoryItem(activity);
                        lItem.iconResId = activity.flightItems.get(position).companyIconResId;
                        lItem.description = activity.flightItems.get(position).description;
                        lItem.title = activity.flightItems.get(position).flightNo;
                        // The history is capped at 10 entries. With 10 entries, the last one is
                        // removed before the new entry goes in at index 0, so the size stays at
                        // 10.
                        if (activity.historyItems.size() >= 10) {
                            activity.historyItems.remove(activity.historyItems.size() - 1);
                        }
                        activity.historyItems.add(0, lItem);
                    }
                    // Both branches end by refreshing the history list and persisting it through
                    // saveHistory.
                    activity.historyAdapter.notifyDataSetChanged();
                    activity.saveHistory();
                }
            }
        }

        return convertView;
    }

    /**
     * Selects the tapped row, or clears the selection if that row is tapped again. It then rebinds
     * the list so getView can act on the selection.
     */
    public void toggleSelection(View view, int position) {
        // 已选中过时只处理复位(-1)
        if (position != -1 && activity.suppressUpdate) {
            return;
        }

        // 特殊View不处理
        if (view != null) {
            // A null view skips the no-plan check.
            ImageView noplanView = (ImageView) view.findViewById(R.id.search_noplan);
            if (noplanView != null && noplanView.getVisibility() == View.VISIBLE) {
                return;
            }
        }

        // The flag is set before the rebind, so later taps with a real position are ignored until
        // the activity clears it; a call with -1 still gets through.
        activity.suppressUpdate = true;
        // For example, with row 2 selected, tapping 2 sets -1 and tapping 4 sets 4.
        if (position != selectedPosition) {
            selectedPosition = position;
        } else {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }
}
