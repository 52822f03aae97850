// Stand-in for the location SDK's BDLocation: one fix; latitude and longitude are Double.MIN_VALUE when
// there is none.
package com.baidu.location;

public final class BDLocation {
    private final double latitude, longitude;
    private final float radius;

    BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
