/*
 * Each test gets a fresh FlightApiServer. `start` points ApiRequests at that server, and its clock
 * is frozen at the start instant, so every query in a test sees the same airborne flights at the
 * same positions. Tests give Robolectric's LocationManager a last known GPS fix, either directly
 * or next to a busy cluster of flights. They register shadow sensors and push events straight to
 * whatever listeners are registered. `ask` blocks until the asynchronous radar callback has
 * delivered a response.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.bdg.skyeye.dao.FlightSniff;
import com.baidu.bdg.skyeye.util.ApiRequests;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;

import flightapi.FlightApiServer;

/** The API stand-in on a stopped clock, the device's fix and sensors, shared by the sniff and shake tests. */
abstract class SniffTestBase {
    FlightApiServer server;
    final Context app = RuntimeEnvironment.getApplication();
    final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    double lat, lng; // the device's fix

    @Before
    public void startServer() {
        server = FlightApiServer.start();
        // The server reads `clock.instant()` on every request, so a fixed clock keeps flight
        // positions from drifting between the placement query and the test's own queries.
        server.setClock(Clock.fixed(Instant.now(), ZoneOffset.UTC));
    }

    @After
    public void stopServer() {
        // Stopping the server also shuts down its request threads, so no server outlives the test
        // that started it.
        server.stop();
    }

    /** The server's radar answer around "lat,lng". */
    static ArrayList<FlightSniff.FlightInfo> ask(String latLng, int radius) {
        FlightSniff[] got = new FlightSniff[1];
        // The lambda cannot assign a local variable, so the one-element array carries the response
        // out; `waitFor` spins until the callback has filled it.
        ApiRequests.getFlightSniffByRadar(latLng, radius, r -> got[0] = r, FlightSniff.class);
        waitFor(() -> got[0] != null);
        return got[0].data.flightList;
    }

    /** Gives the device a fix a little south of the airborne flight with the most others within 100 km. */
    void placeNearFlights() {
        // Radius is in km, so this takes in every airborne flight within 5000 km of 30°N 110°E.
        ArrayList<FlightSniff.FlightInfo> all = ask("30,110", 5000);
        int best = -1;
        for (FlightSniff.FlightInfo f : all) {
            int n = 0;
            for (FlightSniff.FlightInfo g : all) {
                // Flight f counts itself at 0 km, so n is at least 1 and a lone flight still
                // scores.
                n += km(f, g.activeInfo.currentPosition.lat, g.activeInfo.currentPosition.lng) < 90 ? 1 : 0;
            }
            // Because `best` starts at -1, the first flight is always taken. The strict `>` keeps
            // the earlier flight on ties. With an empty list, lat and lng keep their previous
            // values (0,0 the first time).
            if (n > best) {
                best = n;
                // 0.1° of latitude is about 11 km, which puts the fix just south of the chosen
                // flight.
                lat = f.activeInfo.currentPosition.lat - 0.1;
                lng = f.activeInfo.currentPosition.lng;
            }
        }
        setFix(lat, lng);
    }

    void setFix(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static double km(FlightSniff.FlightInfo f, double lat, double lng) {
        float[] m = new float[1];
        Location.distanceBetween(lat, lng, f.activeInfo.currentPosition.lat, f.activeInfo.currentPosition.lng, m);
        // `distanceBetween` writes metres into `m[0]`; for example, 12345 m returns 12.345 km.
        return m[0] / 1000;
    }

    Sensor addSensor(int type) {
        Sensor s = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(s);
        return s;
    }

    void sense(Sensor s, long nanos, float... values) {
        // The event goes directly to listeners already registered on the shadow SensorManager.
        // `nanos` becomes the event timestamp and `values` are passed through unchanged.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(s).setTimestamp(nanos).setValues(values).build());
    }
}
