/*
 * Holds the flights for the sniff screen's result list and builds one row per flight. setItems
 * takes over the caller's list contents. updatePositions recomputes each flight's radar position
 * from the activity's radius and orientation fields, then asks the list view to lay out and
 * redraw. Tapping a row opens the flight detail screen through FlightItemClickListener.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.SkyeyeApplication;
import com.baidu.bdg.skyeye.ui.view.FlightInfoView;
import com.baidu.bdg.skyeye.util.MethodUtils;

import java.util.ArrayList;

/**
 * Adapter for the flight result list; each row is a FlightInfoView bound to one RadarFlight held
 * in items.
 */
class SniffResultAdapter extends BaseAdapter {

    final SniffActivity activity;
    public ArrayList<RadarFlight> items = new ArrayList<RadarFlight>();

    SniffResultAdapter(SniffActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Reads the activity's current radiusKm, azimuth, pitch and roll. Flights added after the last
     * call keep posX and posY at -10000 until this runs again.
     */
    public void updatePositions() {
        for (RadarFlight item : items) {
            item.updatePosition(activity.radiusKm, activity.azimuth,
                    activity.pitch, activity.roll);
        }
        activity.resultListView.requestLayout();
        activity.resultListView.invalidate();
    }

    public void setItems(ArrayList<RadarFlight> itemList) {
        items.clear();
        items.addAll(itemList);
        // The passed list is emptied after its entries are copied, so the caller ends up holding
        // an empty list.
        itemList.clear();
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public ArrayList<RadarFlight> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public RadarFlight getItemAt(int position) {
        return items.get(position);
    }

    /**
     * The id is just the position, so ids change when setItems replaces the contents.
     */
    @Override
    @Deprecated
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadarFlight item = getItemAt(position);
        // Each call builds a fresh FlightInfoView; convertView is not used.
        FlightInfoView view = new FlightInfoView(activity);
        view.nameText.setText(item.name);
        Drawable flightIcon = SkyeyeApplication.getInstance().getResources().getDrawable(MethodUtils.getIconResource(item.iconName));
        // setCompoundDrawables draws the drawable with whatever bounds it already has, so they are
        // set here to its minimum width and height.
        flightIcon.setBounds(0, 0, flightIcon.getMinimumWidth(),
        flightIcon.getMinimumHeight());
        final Resources resource = SkyeyeApplication.getInstance().getResources();
        int px = MethodUtils.dimenToPx(resource.getDimension(R.dimen.title_padding));
        view.nameText.setCompoundDrawablePadding(px);
        view.nameText.setCompoundDrawables(flightIcon, null, null, null);
        // Distance is rounded to whole km (12.5 shows as 13); speed and altitude are shown as
        // stored, in kts and ft.
        view.distanceText.setText("距离:" + Math.round(item.distance) + "KM");
        view.departureText.setText(item.departure);
        view.arrivalText.setText(item.arrival);
        view.speedText.setText("航速:" + item.speed + "kts");
        view.altitudeText.setText("海拔:" + item.altitude + "ft");
        view.setClickable(true);
        view.setOnClickListener(new FlightItemClickListener(this, item));
        // The flight is kept as the row's tag so code holding the view can get back to its
        // RadarFlight.
        view.setTag(item);
        return view;
    }
}
