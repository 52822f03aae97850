// Stand-in for the map SDK's UiSettings: gesture and compass switches (kept; the stand-in map only taps).
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean rotateGestures = true, compass = true, overlookingGestures = true;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }
}
