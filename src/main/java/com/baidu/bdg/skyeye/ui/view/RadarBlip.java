package com.baidu.bdg.skyeye.ui.view;

/**
 * One plane on a radar disc: its bearing (degrees clockwise from north) and distance (km) from
 * the radar's centre, and the range (km) that the disc's edge stands for (radius when range is 0).
 */
public class RadarBlip {

    public String name;
    public double distance;
    public double bearing;
    public int radius;
    public double range;

    /**
     * A plane seen from the map centre. The plane is given longitude first and the centre latitude
     * first. At zoom 12 the disc covers scale km; each zoom level out doubles it.
     */
    public RadarBlip(String name, double lng, double lat, double centerLat, double centerLng,
            int zoom, int heading, int speed, float scale) {
        this.name = name;
        // Haversine distance from the centre to the plane on a sphere of radius 6371 km.
        double p1 = Math.toRadians(centerLat), p2 = Math.toRadians(lat);
        double dl = Math.toRadians(lng - centerLng);
        double a = Math.sin((p2 - p1) / 2) * Math.sin((p2 - p1) / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        distance = 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Initial bearing from the centre to the plane. Adding 360 and taking mod 360 brings it
        // into 0..360.
        bearing = (Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(p2),
                Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl))) + 360) % 360;
        // For example, scale 5 at zoom 10 gives 5 * 4 = 20 km, and at zoom 13 it gives 2.5 km.
        range = scale * Math.pow(2, 12 - zoom);
    }

    /**
     * A plane whose distance (km) and bearing were worked out by the caller; the disc's range is
     * then radius (km), which the caller sets.
     */
    public RadarBlip(String name, double latitude, double longitude, double height, double distance,
            int radius, int altitude, double bearing, int scale) {
        // range stays 0, so the dot layer uses radius as the edge of the disc.
        this.name = name;
        this.distance = distance;
        this.radius = radius;
        this.bearing = bearing;
    }
}
