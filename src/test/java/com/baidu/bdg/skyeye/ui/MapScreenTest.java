/*
 * End-to-end Robolectric tests of FlightsInfoActivity, the live flights map, run against a local
 * FlightApiServer whose clock is fixed at the instant setUp runs. open() builds the activity and
 * sends its map renderer the surface callbacks the host never gives, and openWithFlights() then
 * waits until FlightsManager holds overlays. Tests drive the screen with taps, clicks and map
 * status changes, draw frames through frame(), and compare overlays, counts, labels and views with
 * what the server reports through ask(). The GLUtils shadow records a copy of every texture
 * upload, so label tests can compare them with cards rendered directly.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.opengl.FlightCard;
import com.baidu.bdg.skyeye.opengl.LineVertexBuffer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.URL;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import flightapi.FlightApiServer;

/** The live flights map, tried as a user would, with the renderer's frames run by hand. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapScreenTest.TextureUploads.class)
public class MapScreenTest {

    /** Keeps a copy of each bitmap the GL code uploads as a texture. */
    @Implements(GLUtils.class)
    public static class TextureUploads {
        /**
         * Static so that both the shadow's static method and the tests can reach it; it is cleared
         * in setUp and again before the frames a test wants to inspect.
         */
        static final List<Bitmap> uploads = new ArrayList<>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Keeps a copy, so later changes to or recycling of the uploaded bitmap cannot alter
            // what the test compares.
            uploads.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    private FlightApiServer server;
    /**
     * Holds every controller open() builds, including the second activity in the restart test, so
     * tearDown can destroy them all.
     */
    private final List<ActivityController<FlightsInfoActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = FlightApiServer.start();
        // A fixed clock means each reply the server computes for this test uses the same instant.
        server.setClock(Clock.fixed(Instant.now(), ZoneOffset.UTC));
        TextureUploads.uploads.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<FlightsInfoActivity> c : opened) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private static void fix(Double lat, Double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location l = null;
        // A null latitude clears the last known GPS location. When latitude is given, longitude
        // must be too, since setLongitude unboxes it.
        if (lat != null) {
            l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lng);
            // Accuracy of 30 m, time-stamped now, so the location reads as a fresh GPS reading.
            l.setAccuracy(30f);
            l.setTime(System.currentTimeMillis());
        }
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    private FlightsInfoActivity open() {
        ActivityController<FlightsInfoActivity> c = Robolectric.buildActivity(FlightsInfoActivity.class).setup();
        opened.add(c);
        FlightsInfoActivity a = c.get();
        // The surface is created before idling, so start-up work posted to the main looper runs
        // with the renderer's GL state already set up.
        a.mapRenderer.onSurfaceCreated(null, null);
        idle(50);
        // The size is read after idling, once the GL view has its laid-out width and height.
        a.mapRenderer.onSurfaceChanged(null, a.glView.getWidth(), a.glView.getHeight());
        return a;
    }

    /** Opens the map and waits for the stand-in's flights to become overlays. */
    private FlightsInfoActivity openWithFlights() {
        final FlightsInfoActivity a = open();
        // Waits until the first reply from the server has been turned into at least one overlay.
        waitFor(() -> !a.flightsManager.getFlightsByNo().isEmpty());
        for (int i = 0; i < 20; i++) { // let the resume's second request settle too
            // Twenty rounds of main-looper idling plus 20 ms of real sleep, about a second of wall
            // time, for background threads to finish.
            idle(30);
            SystemClock.sleep(20);
        }
        return a;
    }

    /** Draws a frame, and again while a reply applied meanwhile moves a plane, so screen points fit positions. */
    private void frame(FlightsInfoActivity a) {
        List<LatLng> drawn;
        // Repeats until a whole pass leaves every position unchanged, so the screen points from
        // the last onDrawFrame match the positions that checkPlacement reads.
        do {
            shadowOf(a.flightsManager.handler.getLooper()).idle(); // the worker applies every reply delivered
            a.mapRenderer.onDrawFrame(null);
            drawn = positions(a);
            idle(10);
            shadowOf(a.flightsManager.handler.getLooper()).idle();
        } while (!drawn.equals(positions(a)));
    }

    private static List<LatLng> positions(FlightsInfoActivity a) {
        List<LatLng> all = new ArrayList<>();
        // Iterates over the same map in the same order each time, so comparing two lists with
        // List.equals detects any moved plane.
        for (FlightPathOverlay o : a.flightsManager.getFlightsByNo().values()) {
            all.add(o.position);
        }
        return all;
    }

    private JsonNode ask(String pathAndQuery) throws Exception {
        // Starts with "&", so pathAndQuery must already contain a "?". Only the "data" member of
        // the reply is returned.
        String common = "&_=1&imei=1&imsi=1&os_version=15&app_version=1&versioncode=1&mac=1&screen=1"
                + "&telphoneType=android_=_x&channel=1&device_id=1";
        return new ObjectMapper().readTree(new URL(server.baseUrl() + pathAndQuery + common)).get("data");
    }

    private static void tap(FlightsInfoActivity a, int x, int y) {
        MapView map = a.findViewById(R.id.map_view);
        // A down at time 0 and an up 10 ms later at the same point, with no movement between them,
        // form a short tap.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle(10);
    }

    private static void centreOn(FlightsInfoActivity a, LatLng at, float zoom) {
        // Moves the centre and the zoom in a single map status update.
        a.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(at, zoom));
        idle(10);
    }

    /** Every overlay sits at the Projection's point for its position; returns how many are on screen. */
    private static int checkPlacement(FlightsInfoActivity a) {
        Projection p = a.baiduMap.getProjection();
        int onScreen = 0;
        for (FlightPathOverlay o : a.flightsManager.getFlightsByNo().values()) {
            Point s = p.toScreenLocation(o.position);
            assertEquals(s.x, o.screenPos.x, 0.01);
            assertEquals(s.y, o.screenPos.y, 0.01);
            // Inside is strict on every edge, which is the same rule MapRulesTest checks for
            // isOnScreen.
            boolean inside = s.x > 0 && s.y > 0 && s.x < a.glView.getWidth() && s.y < a.glView.getHeight();
            assertEquals(inside, o.isOnScreen());
            onScreen += inside ? 1 : 0;
        }
        return onScreen;
    }

    @Test
    public void flightsInBoundsBecomeOverlaysThatMoveAndAreCounted() throws Exception {
        FlightsInfoActivity a = openWithFlights();
        Set<String> expected = new HashSet<>();
        // Asks the server with the same bounds string the activity uses, so the expected set is
        // exactly what a request for this map view returns.
        for (JsonNode f : ask("/api/get_flight_active_list_by_coordinatelist?bounds=" + a.getMapBounds()).get("flight_list")) {
            expected.add(f.get("flight_no").asText());
        }
        assertEquals(expected, a.flightsManager.getFlightsByNo().keySet());
        FlightPathOverlay first = a.flightsManager.getFlightsByNo().values().iterator().next();
        // At zoom 6 around one plane, some planes but not all fall on screen, which the next
        // assertion requires.
        centreOn(a, first.position, 6f);
        frame(a);
        int onScreen = checkPlacement(a);
        assertTrue(onScreen > 0 && onScreen < expected.size());
        // Both the renderer's count and the info text must equal the number of planes on screen.
        assertEquals(onScreen, a.mapRenderer.flightCount);
        assertEquals(a.getString(R.string.screen_flight_num, onScreen), a.infoText.getText().toString());
        // the frame's full per-cell counts are kept for the pan and zoom frames
        int[] cells = new int[49];
        // Integer division can leave a strip at the right and bottom edges. For a view 320 wide, w
        // is 45, so points with x of 315 or more fall outside the seventh column and are not
        // counted.
        int w = a.glView.getWidth() / 7, h = a.glView.getHeight() / 7;
        for (FlightPathOverlay o : a.flightsManager.getFlightsByNo().values()) {
            if (o.isOnScreen() && o.screenPos.x < 7 * w && o.screenPos.y < 7 * h) {
                // Row-major index: row y / h times 7 plus column x / w. With w 45 and h 68, a
                // plane at (100, 50) falls in row 0, column 2, cell 2.
                cells[(int) o.screenPos.y / h * 7 + (int) o.screenPos.x / w]++;
            }
        }
        assertArrayEquals(cells, (int[]) HomeTestBase.field(a.mapRenderer, "gridCounts"));
        // The gap is measured in degrees on a flat latitude–longitude plane; two more frames must
        // bring the plane closer to its destination.
        double before = gap(first);
        frame(a);
        frame(a);
        assertTrue(gap(first) < before);
    }

    private static Point emptySpot(FlightsInfoActivity a) {
        // Scans rows 10 px apart from (10, 10) and returns the first point more than 40 px from
        // every overlay's screen position.
        for (int y = 10; ; y += 10) {
            for (int x = 10; x < a.glView.getWidth(); x += 10) {
                boolean free = true;
                for (FlightPathOverlay o : a.flightsManager.getFlightsByNo().values()) {
                    free &= Math.hypot(o.screenPos.x - x, o.screenPos.y - y) > 40;
                }
                if (free) {
                    return new Point(x, y);
                }
            }
        }
    }

    private static double gap(FlightPathOverlay o) {
        return Math.hypot(o.destination.latitude - o.position.latitude, o.destination.longitude - o.position.longitude);
    }

    @Test
    public void tapSelectsPlaneFillsBarAndOpensDetail() throws Exception {
        final FlightsInfoActivity a = openWithFlights();
        FlightPathOverlay plane = a.flightsManager.getFlightsByNo().values().iterator().next();
        // Zoom 7 around the plane, so its screen point is known after the next frame.
        centreOn(a, plane.position, 7f);
        frame(a);
        // Taps 5 px to the right of the plane, well inside the hit radius.
        tap(a, (int) plane.screenPos.x + 5, (int) plane.screenPos.y);
        final String no = a.selectedFlightNo;
        assertNotNull(no);
        FlightPathOverlay hit = a.flightsManager.getFlightsByNo().get(no);
        assertTrue(hit.selected);
        // The detail arrives through its own request, so the test waits for the company name to be
        // filled in before comparing.
        waitFor(() -> a.flightNameText.getText().length() > 0);
        JsonNode d = ask("/api/get_flight_detail_by_no?flight_no=" + no);
        assertEquals(no, a.flightNumText.getText().toString());
        assertEquals(d.at("/base_info/company/name").asText(), a.flightNameText.getText().toString());
        assertNotNull(a.flightNameText.getCompoundDrawables()[0]);
        assertEquals(d.at("/take_off_and_land/0/departure/city_name").asText(), a.flightFromText.getText().toString());
        assertEquals(d.at("/take_off_and_land/0/destination/city_name").asText(), a.flightToText.getText().toString());
        // Allows the progress bar to be 2 away from the reported voyage percentage.
        assertEquals(d.at("/active_info/voyage_percentage").asInt(), a.progressBar.getProgress(), 2);
        // After 400 ms the bottom bar has slid fully into view, at translationY 0.
        idle(400);
        assertEquals(0f, a.findViewById(R.id.bottom_bar).getTranslationY(), 0.01);
        // its route is drawn from the detail's passed points
        assertEquals(no, a.flightsManager.getSelectedRoute().first);
        frame(a);
        // Expects three values per passed point in the detail's route.
        assertEquals(3 * d.at("/active_info/passed_points").size(),
                ((LineVertexBuffer) HomeTestBase.field(hit, "lineBuffer")).getBuffer().capacity());

        a.findViewById(R.id.bottom_bg).performClick();
        // Clicking the bar background starts FlightDetailActivity with the selected number under
        // "flight_num".
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(FlightDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(no, detail.getStringExtra("flight_num"));

        Point empty = emptySpot(a);
        // A tap more than 40 px from every plane clears the selection and the route.
        tap(a, empty.x, empty.y);
        assertNull(a.selectedFlightNo);
        assertNull(a.flightsManager.getSelectedRoute());
        assertFalse(hit.selected);
        idle(400);
        // Once deselected, the bar settles at the info_bg dimension as its translationY after 400
        // ms.
        assertEquals(a.getResources().getDimension(R.dimen.info_bg), a.findViewById(R.id.bottom_bar).getTranslationY(), 0.01);
    }

    @Test
    public void labelTogglesChooseCardRowsAndSurviveRestart() {
        FlightsInfoActivity a = openWithFlights();
        FlightPathOverlay plane = a.flightsManager.getFlightsByNo().values().iterator().next();
        // Turns on the register and route label toggles before any label can appear.
        a.findViewById(R.id.register_id).performClick();
        a.findViewById(R.id.flight_line).performClick();
        centreOn(a, plane.position, 9f);
        TextureUploads.uploads.clear();
        frame(a);
        // At zoom 9 the frame uploads no texture at all.
        assertTrue(TextureUploads.uploads.isEmpty());
        centreOn(a, plane.position, 10f);
        frame(a);
        // At zoom 10 the card showing the first and fifth rows is uploaded as a texture.
        assertTrue(uploaded(FlightCard.renderCardBitmap(true, false, false, false, true, plane.flightCard)));
        // Turning on call sign adds the second row to the card, seen in the next upload.
        a.findViewById(R.id.call_sign).performClick();
        TextureUploads.uploads.clear();
        frame(a);
        assertTrue(uploaded(FlightCard.renderCardBitmap(true, true, false, false, true, plane.flightCard)));

        // A second activity, opened fresh, reads back the three toggles turned on above and leaves
        // the other two off.
        FlightsInfoActivity again = open();
        assertTrue(again.registerType && again.callSign && again.flightLine);
        assertFalse(again.flightNumId || again.flightStyle);
        assertTrue(((ToggleButton) again.findViewById(R.id.call_sign)).isChecked());
    }

    private static boolean uploaded(Bitmap card) {
        for (Bitmap b : TextureUploads.uploads) {
            // sameAs compares size, configuration and every pixel.
            if (b.sameAs(card)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mapTypeButtonsSwitchTypeAndLook() {
        FlightsInfoActivity a = open();
        // Opaque ARGB values expected at pixel (2, 2) of the shader backgrounds for the selected
        // and unselected buttons.
        int selected = 0xff2a6fdb, unselected = 0xff9e9e9e;
        a.findViewById(R.id.satellite_mode).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, a.baiduMap.getMapType());
        assertEquals(selected, colour(a, R.id.satelite_mode_shader));
        assertEquals(unselected, colour(a, R.id.two_d_mode_shader));
        a.findViewById(R.id.twod_mode).performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, a.baiduMap.getMapType());
        assertEquals(unselected, colour(a, R.id.satelite_mode_shader));
        assertEquals(selected, colour(a, R.id.two_d_mode_shader));
    }

    private static int colour(FlightsInfoActivity a, int id) {
        return ((BitmapDrawable) a.findViewById(id).getBackground()).getBitmap().getPixel(2, 2);
    }

    @Test
    public void anchorRecentresOnFixAndFallsBackToSavedPlace() {
        fix(31.23, 121.47);
        FlightsInfoActivity a = open();
        // With a GPS location already known, the map opens centred on it at zoom 10.
        assertAt(a, 31.23, 121.47);
        assertEquals(10f, a.baiduMap.getMapStatus().zoom, 0.001);
        centreOn(a, new LatLng(23.1, 113.3), 6f);
        fix(30.6, 104.0);
        // With a new location set and the map moved to zoom 6, the anchor recentres on the new
        // location but keeps zoom 6.
        a.findViewById(R.id.anchor).performClick();
        idle(10);
        assertAt(a, 30.6, 104.0);
        assertEquals(6f, a.baiduMap.getMapStatus().zoom, 0.001);
        fix(null, null);
        centreOn(a, new LatLng(23.1, 113.3), 6f);
        a.findViewById(R.id.anchor).performClick();
        idle(10);
        // With no known location, the anchor returns to the last place it used, 30.6, 104.0.
        assertAt(a, 30.6, 104.0);
    }

    private static void assertAt(FlightsInfoActivity a, double lat, double lng) {
        LatLng t = a.baiduMap.getMapStatus().target;
        assertEquals(lat, t.latitude, 1e-6);
        assertEquals(lng, t.longitude, 1e-6);
    }

    @Test
    public void guideShowsOnceAndGoesOnTap() {
        FlightsInfoActivity a = open();
        View guide = a.findViewById(R.id.guide_img);
        // The guide is shown the first time the map is opened.
        assertTrue(guide.isShown());
        ((View) guide.getParent()).performClick();
        assertFalse(guide.isShown());
        // A second activity opened afterwards has no guide view at all.
        assertNull(open().findViewById(R.id.guide_img));
    }

    @Test
    public void glLayerFollowsPansAndZooms() {
        FlightsInfoActivity a = openWithFlights();
        FlightPathOverlay plane = a.flightsManager.getFlightsByNo().values().iterator().next();
        centreOn(a, plane.position, 6f);
        frame(a);
        // A one-degree pan with no zoom change; the GL layer must stay active and the manager
        // unpaused while it happens.
        a.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(plane.position.latitude + 1, plane.position.longitude + 1)));
        idle(10);
        assertTrue(a.modeActive.get());
        assertFalse(a.flightsManager.paused);
        frame(a);
        checkPlacement(a);
        // The zoom changes as well, and placements and the renderer's count must still match the
        // projection afterwards.
        centreOn(a, plane.position, 8f);
        assertTrue(a.modeActive.get());
        frame(a);
        int onScreen = checkPlacement(a);
        assertEquals(onScreen, a.mapRenderer.flightCount);
    }

    @Test
    public void buttonsOpenTheirScreens() {
        FlightsInfoActivity a = open();
        Class<?>[] screens = {SniffActivity.class, SearchActivity.class, ShakeActivity.class};
        // ids[i] must open screens[i], in this order.
        int[] ids = {R.id.sniff, R.id.search, R.id.shake};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        a.findViewById(R.id.back).performClick();
        // Back finishes the map screen.
        assertTrue(a.isFinishing());
    }
}
