package com.baidu.bdg.skyeye.ui;

import android.location.Location;

import com.baidu.bdg.skyeye.util.GeoBearing;
import com.baidu.bdg.skyeye.util.GeoPoint;

/**
 * One flight of the sniff answer as a radar item: its bearing (degrees clockwise from north) and
 * distance in km are taken from the user's place px (longitude), py (latitude).
 */
class SniffFlightItem extends RadarFlight {

    SniffFlightItem(String airlineName, String flightNo, double lng, double lat, double px,
            double py, int altitude, int speed, String departure, String departTime,
            String iconName, String date) {
        // The superclass takes lat before lng, the reverse of this constructor. GeoPoint takes
        // longitude first.
        super(airlineName, flightNo, lat, lng, altitude, distanceKm(px, py, lng, lat), altitude,
                GeoBearing.bearingBetween(new GeoPoint(px, py), new GeoPoint(lng, lat)),
                departure, departTime, iconName, speed);
    }

    private static double distanceKm(double px, double py, double lng, double lat) {
        float[] meters = new float[1];
        // distanceBetween takes latitude first and returns metres. For example, 12345 m gives
        // 12.345 km.
        Location.distanceBetween(py, px, lat, lng, meters);
        return meters[0] / 1000.0;
    }
}
