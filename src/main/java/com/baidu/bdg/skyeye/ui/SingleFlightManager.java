package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.dao.FlightAirLineInfo;
import com.baidu.bdg.skyeye.dao.FlyingFlightInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * The one flight of the detail screen: its latest answer, the overlay the renderer moves and draws
 * (positions converted for the map), and the plane's last reported position as the server gave it.
 */
public class SingleFlightManager {

    /** The plane's last reported position, in the server's coordinates; null when not given. */
    public static class PlaneState {
        public LatLng position;
    }

    private final int referenceZoom, padding;
    /**
     * -1 until the first positive size arrives.
     */
    private int screenWidth = -1, screenHeight = -1;
    /**
     * Volatile so the unsynchronized getters see the latest answer and overlay.
     */
    private volatile FlightAirLineInfo flightInfo;
    private volatile FlightPathOverlay flightPath;
    private final PlaneState planeState = new PlaneState();

    /** referenceZoom and padding go to the overlay, as FlightsManager hands them on. */
    public SingleFlightManager(BaiduMap map, int referenceZoom, int padding, int mapPadding) {
        this.referenceZoom = referenceZoom;
        this.padding = padding;
    }

    /** Called on the GL thread; an overlay made before the size was known is made again. */
    public synchronized void setScreenSize(int width, int height) {
        // Zero or negative sizes and repeats of the current size are ignored, so the overlay is
        // rebuilt only on a real change.
        if (width <= 0 || height <= 0 || (width == screenWidth && height == screenHeight)) {
            return;
        }
        screenWidth = width;
        screenHeight = height;
        if (flightInfo != null) {
            // Dropping the overlay makes setFlightInfo build a new one with the new size.
            flightPath = null;
            setFlightInfo(flightInfo);
        }
    }

    /**
     * Takes a new answer: the overlay gets the reported position, where the plane will be after
     * interval seconds, and its heading, starting now.
     */
    public synchronized void setFlightInfo(FlightAirLineInfo info) {
        // An empty answer keeps the previous flight and overlay as they were.
        if (info == null || info.data == null) {
            return;
        }
        FlightAirLineInfo.ActiveInfo active = info.data.activeInfo;
        FlyingFlightInfo.Position current = active == null ? null : active.currentPosisont;
        FlyingFlightInfo.Position target = active == null ? null : active.targetPositon;
        // planeState keeps the server's coordinates. Only the overlay gets map-converted
        // positions.
        planeState.position = current == null ? null : new LatLng(current.lat, current.lng);
        LatLng position = planeState.position == null ? null : MethodUtils.convertFromGps(planeState.position);
        // Without a target the destination is the current position, so the plane stays where it
        // is.
        LatLng destination = target == null ? position
                : MethodUtils.convertFromGps(new LatLng(target.lat, target.lng));
        long now = System.currentTimeMillis();
        // interval is in seconds. For example, 30 gives 30000 ms, ending at now + 30000.
        int duration = active == null ? 0 : active.interval * 1000;
        int heading = active == null ? 0 : active.directon;
        FlightPathOverlay path = flightPath;
        if (path == null) {
            path = new FlightPathOverlay(screenWidth, screenHeight, referenceZoom, padding,
                    info.data.flightNo == null ? "" : info.data.flightNo, duration, now, heading,
                    destination, position);
        } else {
            path.heading = heading;
            path.startTime = now;
            path.durationMillis = duration;
            path.endTime = now + duration;
            // Without a reported position the overlay keeps its old position and destination. Only
            // heading and timing are refreshed.
            if (position != null) {
                path.position = position;
                path.destination = destination;
            }
        }
        flightInfo = info;
        flightPath = path;
    }

    public FlightAirLineInfo getFlightInfo() {
        return flightInfo;
    }

    public FlightPathOverlay getFlightPath() {
        return flightPath;
    }

    public PlaneState getPlaneState() {
        // Null before the first answer and after stop().
        return flightInfo == null ? null : planeState;
    }

    /** Drops the flight; the renderer then draws nothing. */
    public synchronized void stop() {
        flightInfo = null;
        flightPath = null;
    }
}
