package com.baidu.bdg.skyeye.util;

/**
 * Holds degree/minute/second, radian and radius forms of one position for GeoBearing.
 */
public class GeoPoint {

    //longitude coordinates
    double longitudeDegrees;
    double longitudeMinutes;
    double longitudeSeconds;

    //latitude coordinates
    double latitudeDegrees;
    double latitudeMinutes;
    double latitudeSeconds;

    //longitude in decimal degrees
    double longitude;
    //latitude in decimal degrees
    double latitude;

    //longitude in radians
    double longitudeRadians;
    //latitude in radians
    double latitudeRadians;

    //Earth radius (meters)
    double earthRadius;

    //parallel radius (meters)
    double parallelRadius;

    public GeoPoint(double longitude, double latitude) {
        longitudeDegrees = (int) longitude;
        // The casts truncate toward zero, e.g. 116.51 gives 116, 30 and about 36 seconds. Negative
        // inputs give negative parts.
        longitudeMinutes = (int) ((longitude - longitudeDegrees) * 60);
        longitudeSeconds = (((longitude - longitudeDegrees) - (longitudeMinutes / 60)) * 3600);

        latitudeDegrees = (int) latitude;
        latitudeMinutes = (int) ((latitude - latitudeDegrees) * 60);
        latitudeSeconds = (((latitude - latitudeDegrees) - (latitudeMinutes / 60)) * 3600);

        this.longitude = longitude;
        this.latitude = latitude;

        this.longitudeRadians = (Math.PI * longitude) / 180;
        this.latitudeRadians = (Math.PI * latitude) / 180;

        // approximate Earth radius at this latitude
        this.earthRadius = 6356725 + ((21412 * (90 - this.latitude)) / 90);
        // earthRadius above runs linearly from 6,378,137 m at latitude 0 to 6,356,725 m at 90.
        // This radius of the circle of latitude turns longitude differences into meters and falls
        // to zero at the poles.
        this.parallelRadius = this.earthRadius * Math.cos(this.latitudeRadians);
    }
}
