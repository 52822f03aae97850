// Stand-in for the map SDK's MapStatusUpdateFactory: builds the centre/zoom changes BaiduMap applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.target = target;
        return u;
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        MapStatusUpdate u = newLatLng(target);
        u.zoom = zoom;
        return u;
    }

    /** Centre of the bounds, at the largest zoom where they fit width x height pixels. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.bounds = bounds;
        u.width = width;
        u.height = height;
        return u;
    }

    /** Moves the centre by (x, y) screen pixels. */
    public static MapStatusUpdate scrollBy(int x, int y) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.scroll = true;
        u.dx = x;
        u.dy = y;
        return u;
    }
}
