// Stand-in for the map SDK's coordinate converter (GPS/WGS84 -> BD09): the identity conversion, since
// the stand-in map and location client use one coordinate system throughout.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS }

    private LatLng point;

    /**
     * The type is ignored here, while the SDK's converter uses it to pick the conversion into its
     * own coordinates.
     */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    public LatLng convert() {
        return point;
    }
}
