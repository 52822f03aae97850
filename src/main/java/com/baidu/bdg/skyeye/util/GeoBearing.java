package com.baidu.bdg.skyeye.util;

public class GeoBearing {
    /**
     * Compass bearing from "from" to "to" in degrees: 0 is north, angles grow clockwise, range [0,
     * 360]. From (0,0) to (1,1) gives 45, and to (1,-1) gives 135. Identical points give NaN from
     * 0/0.
     */
    public static double bearingBetween(GeoPoint from, GeoPoint to) {

        // meters in the x axis
        double R1 = from.parallelRadius;
        // length of the y axis
        double R2 = from.earthRadius;
        // we are going in radians
        double directionAtYAxis = from.latitudeRadians - to.latitudeRadians;
        // we have to transform this into meters
        directionAtYAxis = directionAtYAxis * R2;

        double directionAtXAxis = from.longitudeRadians - to.longitudeRadians;
        // we have to transform this into meters
        directionAtXAxis = directionAtXAxis * R1;

        // direction is the angle that is formed by this two lines
        double degrees = Math.atan(Math.abs(directionAtXAxis / directionAtYAxis));
        // we must transform this result into degrees
        degrees = degrees * 180D / Math.PI;

        // Only the signs of these differences pick the quadrant, since the atan above works on
        // absolute values.
        double xs = to.longitude - from.longitude;
        double ys = to.latitude - from.latitude;

        // adjust the angle to the quadrant of the direction
        if (xs > 0 && ys <= 0) {
            degrees = 90 - degrees + 90;
        } else if (xs <= 0 && ys < 0) {
            degrees += 180;
        } else if (xs < 0 && ys >= 0) {
            degrees = 90 - degrees + 270;
        }

        return degrees;

    }

    /**
     * Math-style angle counterclockwise from east, in (-180, 180]. It works on raw degree
     * differences, with no meter scaling.
     */
    public static double angleBetween(GeoPoint from, GeoPoint to) {
        return Math.toDegrees(Math.atan2(to.latitude - from.latitude, to.longitude - from.longitude));
    }
}
