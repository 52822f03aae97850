// Stand-in for the map SDK's MapPoi (a tapped point of interest); the stand-in map has no POIs.
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
