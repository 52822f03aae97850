// Stand-in for the map SDK's Projection: Web-Mercator (world = 256 * 2^zoom px) around the status target,
// which sits at the centre of a width x height view; y grows downward.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final double world, cx, cy;
    private final int halfW, halfH;

    Projection(LatLng target, float zoom, int width, int height) {
        world = 256 * Math.pow(2, zoom);
        cx = mx(target.longitude);
        cy = my(target.latitude);
        halfW = width / 2;
        halfH = height / 2;
    }

    private double mx(double lng) {
        return (lng + 180) / 360 * world;
    }

    private double my(double lat) {
        double phi = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat)));
        return (0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI)) * world;
    }

    public Point toScreenLocation(LatLng p) {
        if (p == null) {
            return null;
        }
        return new Point((int) Math.round(mx(p.longitude) - cx + halfW), (int) Math.round(my(p.latitude) - cy + halfH));
    }

    public LatLng fromScreenLocation(Point p) {
        if (p == null) {
            return null;
        }
        return fromWorld(cx + p.x - halfW, cy + p.y - halfH);
    }

    LatLng fromWorld(double x, double y) {
        double lng = x / world * 360 - 180;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y / world) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }

    double worldX(LatLng p) {
        return mx(p.longitude);
    }

    double worldY(LatLng p) {
        return my(p.latitude);
    }
}
