// Stand-in for the map SDK's MyLocationConfiguration: how the user's own position is shown (kept only).
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    final LocationMode mode;
    final boolean direction;
    final BitmapDescriptor icon;

    public MyLocationConfiguration(LocationMode mode, boolean direction, BitmapDescriptor icon) {
        this.mode = mode;
        this.direction = direction;
        this.icon = icon;
    }
}
