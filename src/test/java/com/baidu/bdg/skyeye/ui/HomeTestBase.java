/*
 * Shared setup for Robolectric tests of the home screen. Before each test it starts a local
 * FlightApiServer, reports a GL ES 2.0 device and grants fine location; launch() then builds
 * HomeActivity from the package's launcher intent. The host gives the GL view no surface, so
 * helpers call the renderer's surface and frame callbacks directly and read its private fields by
 * reflection to check the globe's orientation. Gesture helpers build MotionEvents with chosen
 * times and coordinates and send them to the GL view, and get() queries the server over HTTP.
 * tearDown destroys a live activity, stops the server, logs out and clears the static DeviceInfo
 * fields so state does not carry into the next test.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.sapi2.SapiAccountManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import flightapi.FlightApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

/** Launches the home screen from the launcher intent against the API stand-in; runs GL frames and gestures by hand. */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestBase {

    /**
     * Static so the static get() can reach it; a new server replaces it in every setUp.
     */
    static FlightApiServer server;
    /**
     * Stays null until a test calls launch(); tearDown uses that to tell whether there is an
     * activity to shut down.
     */
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    @Before
    public void setUp() {
        server = FlightApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits, so 0x20000 reports OpenGL ES
        // 2.0 to any code that reads the device configuration.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // Granted before any activity is built, so the home screen starts with location permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // Skips the lifecycle calls when no activity was launched, or when the test has already
        // destroyed it.
        if (controller != null && !home.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
        // The account manager and DeviceInfo are process-wide, so a login or profile left by one
        // test would otherwise be seen by the next.
        SapiAccountManager.getInstance().logout();
        DeviceInfo.displayName = DeviceInfo.bduss = DeviceInfo.portraitUrl = DeviceInfo.uid = null;
    }

    HomeActivity launch(boolean fromNotify) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry resolves to HomeActivity, so tests start the
        // screen the way the launcher does.
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        if (fromNotify) {
            intent.putExtra("fromnotify", true);
        }
        // setup() drives the activity through create, start and resume and makes it visible before
        // the test sees it.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        home = controller.get();
        // Runs main-looper work posted during start-up, so the caller inspects a settled screen.
        idle(100);
        return home;
    }

    /** The host gives GLSurfaceView no surface: the renderer's callbacks are run by hand. */
    void surface() {
        home.glRenderer.onSurfaceCreated(null, null);
        // 1080 by 1920 is the viewport the touch helpers assume: their centre x of 540 and y of
        // 960 are the middle of this surface.
        home.glRenderer.onSurfaceChanged(null, 1080, 1920);
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            home.glRenderer.onDrawFrame(null);
        }
    }

    void introDone() {
        surface();
        // Checks the flag before each frame, so no frame is drawn if the intro is already done.
        while (!home.glRenderer.isIntroDone()) {
            frames(1);
        }
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class, so fields declared in a
            // superclass are not found here.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException ex) {
            // Reflection errors become an AssertionError, so callers need no throws clause and the
            // test fails at the bad name.
            throw new AssertionError(ex);
        }
    }

    float value(String name) {
        // The cast requires the named field to hold a float; Field.get returns it boxed.
        return (Float) field(home.glRenderer, name);
    }

    /** Where the glow sits on the unit globe, and where lat/lng lies on it. */
    float[] glow() {
        float[] p = new float[4];
        // Carries the fixed point (0, 0, -1) with w = 1 through the earth orientation matrix,
        // giving that point's place on the unit globe after rotation.
        Matrix.multiplyMV(p, 0, (float[]) field(home.glRenderer, "earthOrientationMatrix"), 0,
                new float[]{0, 0, -1, 1}, 0);
        return p;
    }

    static void assertAt(float[] p, double lat, double lng) {
        // Expected point for a latitude and longitude: x = -cos(lng)·cos(lat), y = sin(lat), z =
        // sin(lng)·cos(lat). For example lat 0, lng 0 gives (-1, 0, 0), and lat 90 gives (0, 1, 0)
        // for any longitude.
        double la = Math.toRadians(lat), lo = Math.toRadians(lng);
        assertEquals(-Math.cos(lo) * Math.cos(la), p[0], 1e-3);
        assertEquals(Math.sin(la), p[1], 1e-3);
        assertEquals(Math.sin(lo) * Math.cos(la), p[2], 1e-3);
    }

    void touch(int action, long t, float x, float y) {
        // Single-pointer event with down time 0 and event time t, so a sequence of calls forms one
        // gesture.
        home.findViewById(R.id.gl_view).dispatchTouchEvent(MotionEvent.obtain(0, t, action, x, y, 0));
    }

    void pinch(int action, long t, float left, float right) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 match the single finger from touch(), which has id 0, and the
            // second finger added by ACTION_POINTER_DOWN.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? left : right;
            // Both fingers share y = 960, so the span is simply right minus left.
            coords[i].y = 960;
        }
        // Two pointers, with meta state 0, button state 0, precision 1 on both axes, and device,
        // edge flags, source and flags all 0.
        home.findViewById(R.id.gl_view).dispatchTouchEvent(MotionEvent.obtain(0, t, action, 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers from span `from` apart: a first move of 100 px starts the pinch, the second scales by to / (from + 100). */
    void pinch(float from, float to) {
        touch(MotionEvent.ACTION_DOWN, 0, 540 - from / 2, 960);
        // ACTION_POINTER_DOWN shifted with pointer index 1 marks the second finger going down.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 540 - from / 2,
                540 + from / 2);
        // For from = 200, the fingers start at 440 and 640, and this move puts them at 390 and
        // 690, a span of 300. With to = 600 the next move gives a span of 600, so the scale is 600
        // / 300 = 2.
        pinch(MotionEvent.ACTION_MOVE, 20, 490 - from / 2, 590 + from / 2);
        pinch(MotionEvent.ACTION_MOVE, 30, 540 - to / 2, 540 + to / 2);
        pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 540 - to / 2,
                540 + to / 2);
        touch(MotionEvent.ACTION_UP, 50, 540 - to / 2, 960);
    }

    /** A quick swipe right and down inside the globe. */
    void fling() {
        // Moves 100 px right and 100 px down every 10 ms, from (300, 700) to (700, 1100) in 50 ms.
        touch(MotionEvent.ACTION_DOWN, 0, 300, 700);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, i * 10, 300 + i * 100, 700 + i * 100);
        }
        touch(MotionEvent.ACTION_UP, 50, 700, 1100);
    }

    static JsonNode get(String path) throws Exception {
        // Parameters appended to every request. They are joined with "?" unless the path already
        // has a query, and then with "&".
        String common = "_=1&imei=&imsi=&os_version=&app_version=&versioncode=1&mac=&screen=&telphoneType=android_=_x"
                + "&channel=&device_id=";
        try (InputStream in = new URL(server.baseUrl() + path + (path.contains("?") ? "&" : "?") + common)
                .openStream()) {
            // Parses the whole response body as a JSON tree; the try block closes the stream
            // either way.
            return new ObjectMapper().readTree(in);
        }
    }

    String text(int id) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

}
