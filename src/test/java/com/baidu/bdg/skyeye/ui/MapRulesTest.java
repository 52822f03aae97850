/*
 * Checks the live map's parts without launching an activity. It covers FlightsManager hit testing
 * and selection, FlightPathOverlay screen projection and position stepping, FlightCard's rendered
 * rows, the rounded image button, and FlightsManager's filtering of server flight lists. plane()
 * builds every overlay from the same arguments, apart from its number, start time and starting
 * position. Native graphics mode gives real Bitmap pixels, so the drawing tests can count pixels.
 * Every FlightsManager is stopped in a finally block, so its worker thread ends even when an
 * assertion fails.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo;
import com.baidu.bdg.skyeye.dao.FlyingFlightInfo;
import com.baidu.bdg.skyeye.opengl.FlightCard;
import com.baidu.bdg.skyeye.ui.view.XCRoundRectImageView;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

/** The rules the live map rests on: hit test, on-screen filter, label rows, position step. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapRulesTest {
    /**
     * One degree apart in both latitude and longitude, which makes the step test's fractions easy
     * to read as degrees.
     */
    private static final LatLng FROM = new LatLng(30, 110), TO = new LatLng(31, 111);

    private static FlightPathOverlay plane(String no, long start, LatLng at) {
        // Apart from the flight number, start time and starting position, the arguments are fixed.
        // The 320 by 480 matches the MapView size used in the on-screen test, and TO is passed
        // where the route's end goes.
        return new FlightPathOverlay(320, 480, 5, 15, no, 10000, start, 90, TO, at);
    }

    @Test
    public void hitTestTakesPlanesWithinTwentyDpAndMovesTheSelection() {
        FlightsManager m = new FlightsManager(null, 5, 15, 66);
        try {
            FlightPathOverlay a = plane("CA1", 0, FROM), b = plane("MU2", 0, FROM);
            // Screen positions are set by hand, so this hit test needs no map projection.
            a.screenPos.set(100, 100);
            b.screenPos.set(200, 200);
            m.flightsByNo.put("CA1", a);
            m.flightsByNo.put("MU2", b);
            // The hit radius, 20 dp, converted to pixels for this device's density.
            int r = MethodUtils.dpToPx(20f);
            // One pixel inside the radius to the right of a, so it is a hit, and a becomes the
            // selection when nothing was selected before.
            assertSame(a, m.findFlightAt(null, new Point(100 + r - 1, 100), r));
            assertTrue(a.selected);
            // Passing "CA1" as the current selection: hitting b one pixel inside the radius moves
            // the selection, clearing a and setting b.
            assertSame(b, m.findFlightAt("CA1", new Point(200, 200 - r + 1), r));
            assertFalse(a.selected);
            assertTrue(b.selected);
            // One pixel beyond the radius misses, and the miss also clears the previous selection
            // MU2.
            assertNull(m.findFlightAt("MU2", new Point(200 + r + 1, 200), r));
            assertFalse(b.selected);
        } finally {
            m.stop();
        }
    }

    @Test
    public void onlyPlanesStrictlyInsideTheViewAreOnScreen() {
        MapView view = new MapView(RuntimeEnvironment.getApplication(), null);
        // Laid out at the same 320 by 480 that every overlay is built with, so the projection and
        // the overlay agree on the view's edges.
        view.layout(0, 0, 320, 480);
        Projection p = view.getMap().getProjection();
        // Each pair is an x and y pixel. Points one pixel in from the corners count as inside, but
        // a point on any edge (x 0 or 320, y 0 or 480) does not, so inside means 0 < x < 320 and 0
        // < y < 480.
        int[][] points = {{319, 479}, {1, 1}, {0, 240}, {320, 240}, {160, 480}, {160, 0}};
        boolean[] inside = {true, true, false, false, false, false};
        for (int i = 0; i < points.length; i++) {
            // Going from the screen to a LatLng and back lets each plane land on a chosen pixel.
            LatLng at = p.fromScreenLocation(new Point(points[i][0], points[i][1]));
            FlightPathOverlay o = plane("CA" + i, System.currentTimeMillis(), at);
            // With the destination equal to the position, the route has zero length, so the x
            // checked next must come back as the chosen pixel.
            o.destination = at;
            o.updateScreenPosition(12f, p, 66);
            assertEquals(points[i][0], o.screenPos.x, 0.01);
            assertEquals("point " + i, inside[i], o.isOnScreen());
        }
    }

    /** {top row, bottom row, pixel count} of the pixels drawn in the text colour. */
    private static int[] text(Bitmap b) {
        // Only exact matches with the card text colour count, so blended edge pixels of the glyphs
        // are left out.
        int colour = RuntimeEnvironment.getApplication().getColor(R.color.flight_card_text_color);
        // Starts at {MAX_VALUE, -1, 0}. A bitmap with no text-coloured pixel keeps these values,
        // which is why callers test the count r[2] first.
        int[] r = {Integer.MAX_VALUE, -1, 0};
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == colour) {
                    r[0] = Math.min(r[0], y);
                    // Rows are scanned from top to bottom, so the last match seen is the lowest
                    // row.
                    r[1] = y;
                    r[2]++;
                }
            }
        }
        return r;
    }

    @Test
    public void cardDrawsTheChosenRowsInTheTextColour() {
        FlightCard card = new FlightCard("B-1234", "", "CA1234", "", "PEK-SHA");
        // The first flag alone must draw something in the text colour; its rows give the height of
        // a single text row.
        int[] one = text(FlightCard.renderCardBitmap(true, false, false, false, false, card));
        assertTrue(one[2] > 0);
        // For this card, the second flag on its own draws no pixel in the text colour.
        assertEquals(0, text(FlightCard.renderCardBitmap(false, true, false, false, false, card))[2]);
        Bitmap b = FlightCard.renderCardBitmap(true, false, true, false, true, card);
        int[] three = text(b);
        // Three rows must span more than twice the height of one.
        assertTrue(three[1] - three[0] > 2 * (one[1] - one[0]));
        // a single row sits in the middle of the card, three rows spread around it
        assertEquals(b.getHeight() / 2, (one[0] + one[1]) / 2, b.getHeight() / 10);
        assertTrue(three[0] < one[0] && three[1] > one[1]);
    }

    @Test
    public void roundedButtonDrawsNothingUntilItHasABitmap() {
        XCRoundRectImageView button = new XCRoundRectImageView(RuntimeEnvironment.getApplication());
        // Laid out at 40 by 40, the same size as the bitmap, so the centre pixel (20, 20) lies
        // inside the view.
        button.layout(0, 0, 40, 40);
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(b));
        button.setImageDrawable(new ColorDrawable(Color.RED));
        button.draw(new Canvas(b));
        // A ColorDrawable is not a bitmap, so even after it is set the centre pixel is still 0
        // (fully transparent).
        assertEquals(0, b.getPixel(20, 20));
    }

    @Test
    public void stepCoversTheElapsedShareAndStopsAtTheWindowsEnd() {
        long now = System.currentTimeMillis();
        // Starts now, at FROM.
        FlightPathOverlay mid = plane("CA1", now, FROM);
        // One step of 1000 moves a tenth of the one-degree route: 30 → 30.1 and 110 → 110.1,
        // within 0.005.
        mid.advancePosition(1000);
        assertEquals(30.1, mid.position.latitude, 0.005);
        assertEquals(110.1, mid.position.longitude, 0.005);
        // Starts 10 s and 15 s in the past, so the window has ended or passed. Two steps of 66
        // must then land exactly on TO, with zero tolerance and no overshoot.
        for (long start : new long[]{now - 10000, now - 15000}) {
            FlightPathOverlay o = plane("CA2", start, FROM);
            o.advancePosition(66);
            o.advancePosition(66);
            assertEquals(TO.latitude, o.position.latitude, 0);
            assertEquals(TO.longitude, o.position.longitude, 0);
        }
    }

    @Test
    public void newFlightsWithoutLegsOrBaseInfoAndAirlinesWithoutLegsAreSkipped() throws Exception {
        ObjectMapper json = new ObjectMapper();
        // Fragments joined into one flight_list. CA1 has base info but an empty take_off_and_land,
        // CA2 has legs but no base_info, and only CA3 has both. The legs fragment also closes the
        // flight object.
        String active = "\"active_info\":{\"interval\":5,\"current_position\":{\"lat\":30,\"lng\":110},"
                + "\"target_position\":{\"lat\":31,\"lng\":111}},";
        String base = "\"base_info\":{\"plane\":{\"register\":\"B-1\",\"type\":\"A320\"}},";
        String legs = "\"take_off_and_land\":[{\"departure\":{\"airport_code\":\"PEK\"},"
                + "\"destination\":{\"airport_code\":\"SHA\"}}]}";
        FlightsManager m = new FlightsManager(null, 5, 15, 66);
        try {
            m.postFlightList(json.readValue("{\"flight_list\":[{\"flight_no\":\"CA1\"," + active + base
                    + "\"take_off_and_land\":[]},{\"flight_no\":\"CA2\"," + active + legs + ",{\"flight_no\":\"CA3\","
                    + active + base + legs + "]}", FlyingFlightInfo.FlightListInfo.class));
            // Also stops waiting if the worker thread dies, so a crash in the worker ends the wait
            // instead of stalling the test.
            waitFor(() -> !m.getFlightsByNo().isEmpty() || !m.workerThread.isAlive());
            // Of the three flights, only the one with both legs and base info becomes an overlay.
            assertEquals(Collections.singleton("CA3"), m.getFlightsByNo().keySet());
        } finally {
            m.stop();
        }
        // a flight detail without its legs is dropped before the screen is touched
        new FlightAirLineResponseListener(null).onResponse(
                json.readValue("{\"data\":{\"flight_no\":\"CA3\",\"base_info\":{}}}", FlightAirLineInfo.class));
    }
}
