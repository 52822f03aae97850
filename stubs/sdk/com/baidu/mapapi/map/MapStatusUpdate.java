// Stand-in for the map SDK's MapStatusUpdate: one change of centre and/or zoom, applied by BaiduMap.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    LatLng target;
    float zoom = Float.NaN;
    LatLngBounds bounds;
    int width, height, dx, dy;
    boolean scroll;

    MapStatusUpdate() {
    }

    /** Applies this change to the map's centre and zoom. */
    void applyTo(BaiduMap map) {
        LatLng t = target != null ? target : map.target;
        float z = Float.isNaN(zoom) ? map.zoom : zoom;
        if (scroll) {
            t = map.getProjection().fromScreenLocation(new Point(map.width() / 2 + dx, map.height() / 2 + dy));
        } else if (bounds != null) {
            Projection unit = new Projection(map.target, 0, 0, 0);
            double x1 = unit.worldX(bounds.southwest), x2 = unit.worldX(bounds.northeast);
            double y1 = unit.worldY(bounds.northeast), y2 = unit.worldY(bounds.southwest);
            t = unit.fromWorld((x1 + x2) / 2, (y1 + y2) / 2);
            double fit = Math.min(width / Math.max(x2 - x1, 1e-9), height / Math.max(y2 - y1, 1e-9));
            z = (float) (Math.log(fit) / Math.log(2));
        }
        map.target = t;
        map.zoom = Math.max(3f, Math.min(19f, z));
    }
}
