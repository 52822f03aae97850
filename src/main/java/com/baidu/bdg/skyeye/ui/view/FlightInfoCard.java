/*
 * Card view that inflates its layout into itself and fills three text lines from one sniffed
 * flight. flightNo keeps the number shown, for code that holds the card.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.FlightSniff;
import com.baidu.bdg.skyeye.util.MethodUtils;

/**
 * One card of the shake result: the airline and number, the route, altitude, speed and distance
 * of a flight.
 */
public class FlightInfoCard extends LinearLayout {

    public String flightNo;

    public FlightInfoCard(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.shake_card_bg);
        // A clickable card consumes touches on it rather than letting them fall through to the
        // views beneath.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.flight_info_card, this, true);
    }

    /**
     * Requires baseInfo.company, activeInfo and at least one takeOffAndLand entry; only the first
     * leg is shown.
     */
    public void setFlight(FlightSniff.FlightInfo flight) {
        flightNo = flight.flightNo;
        TextView nameText = (TextView) findViewById(R.id.card_flight_no);
        nameText.setText(flight.flightNo + "  " + flight.baseInfo.company.name);
        nameText.setCompoundDrawablesWithIntrinsicBounds(
                MethodUtils.getIconResource(flight.baseInfo.company.code), 0, 0, 0);
        FlightSniff.TakeOffAndLandInfo route = flight.takeOffAndLand.get(0);
        ((TextView) findViewById(R.id.card_route)).setText(
                route.departure.cityName + " - " + route.destination.cityName);
        ((TextView) findViewById(R.id.card_info)).setText("海拔:" + flight.activeInfo.altitude
                + "ft  航速:" + flight.activeInfo.speed + "kts  距离:"
                + Math.round(flight.activeInfo.distance) + "KM");
    }
}
