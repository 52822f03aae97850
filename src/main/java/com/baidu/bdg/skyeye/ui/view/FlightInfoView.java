/*
 * Label view that inflates its layout into itself and exposes its six text fields as public
 * members. It sets no text itself; callers fill the fields.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;

/**
 * The label of one flight on the sniff screen.
 */
public class FlightInfoView extends LinearLayout {

    public TextView nameText;
    public TextView distanceText;
    public TextView departureText;
    public TextView arrivalText;
    public TextView speedText;
    public TextView altitudeText;

    public FlightInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.sniff_label_bg);
        // Inflating with attachToRoot set makes the layout's views children of this LinearLayout,
        // so the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.flight_info_view, this, true);
        nameText = (TextView) findViewById(R.id.flight_name);
        distanceText = (TextView) findViewById(R.id.flight_distance);
        departureText = (TextView) findViewById(R.id.flight_departure);
        arrivalText = (TextView) findViewById(R.id.flight_arrival);
        speedText = (TextView) findViewById(R.id.flight_speed);
        altitudeText = (TextView) findViewById(R.id.flight_altitude);
    }
}
