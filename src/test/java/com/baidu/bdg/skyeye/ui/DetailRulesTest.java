/*
 * Checks the rules the detail screen rests on: a landing seen while polling, metric conversion,
 * each airport's own time zone, and how the two gauge views animate from a jumped-to value. The
 * flight tests pick a flight of the wanted status with pick and open the screen with open. They
 * then compare the views against the FlightApiServer's own detail answer. The gauge tests build a
 * view directly, hand it a SurfaceTexture since none arrives under Robolectric, and read its
 * private currentValue through HomeTestBase.field while its render thread runs.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.ui.view.RulerCircleView;
import com.baidu.bdg.skyeye.ui.view.RulerVerticalView;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** The rules the detail screen rests on: status to camera and polling, units, time zones, gauge steps. */
@RunWith(RobolectricTestRunner.class)
public class DetailRulesTest extends DetailTestBase {

    @Test
    public void landingWhilePollingStopsPollingZeroesGaugesAndFramesTheRoute() {
        String no = pick(1, false);
        FlightDetailActivity a = open(no, false);
        // Planned landing in epoch seconds; the clock is later set 3600 seconds past it, so the
        // server reports the flight as landed.
        long landing = detail(no).get("take_off_and_land").get(0).get("plan").get("landing").asLong();
        // Waits for a positive speed first, so the later drop to zero shows the landing reset the
        // gauge rather than the gauge never being set.
        waitFor(() -> shown(gauge(a, R.id.speed_horizontal_layout)) > 0);
        server.setClock(Clock.fixed(Instant.ofEpochSecond(landing + 3600), ZoneOffset.UTC));
        // Runs one polling tick by hand instead of waiting for the timer.
        new RefreshTimerTask(a).run();
        // Status 2 is the one pick(2, …) uses for the landed-flight screen test.
        waitFor(() -> a.statusCode == 2);
        assertFalse(a.refreshEnabled.get());
        assertEquals(View.INVISIBLE, a.flightButton.getVisibility());
        waitFor(() -> shown(gauge(a, R.id.speed_horizontal_layout)) == 0);
        // A zoom below the zoom of 12 used while following an airborne plane shows the camera
        // framed the route instead.
        assertTrue(a.baiduMap.getMapStatus().zoom < 12);
    }

    @Test
    public void metricUnitsConvertSpeedAndAltitudeButNotVerticalSpeed() {
        String no = pick(1, false);
        // Opening with metric true writes the unit preference before the activity is created.
        FlightDetailActivity a = open(no, true);
        JsonNode active = detail(no).get("active_info");
        // The unit labels come straight from the preference and can be checked before any gauge
        // has animated.
        assertEquals("(km/h)", ((TextView) a.findViewById(R.id.horizontal_speed_unit)).getText().toString());
        assertEquals("(m)", ((TextView) a.findViewById(R.id.altitude_unit)).getText().toString());
        // Speed goes through nauticalMilesToKm and altitude through feetToMeters, while vertical
        // speed is compared raw. All three are awaited in one condition because each gauge
        // animates on its own thread.
        waitFor(() -> shown(gauge(a, R.id.speed_horizontal_layout)) == MethodUtils.nauticalMilesToKm(active.get("speed").asInt())
                && shown(gauge(a, R.id.bottom_horizontal_layout)) == MethodUtils.feetToMeters(active.get("altitude").asInt())
                && shown(gauge(a, R.id.speed_vertical_layout)) == active.get("v_speed").asInt());
    }

    @Test
    public void plannedTimesShowInEachAirportsOwnZone() {
        // Differing departure and destination zones are required, so a test that used one zone for
        // both ends would fail.
        String no = pick(1, true);
        FlightDetailActivity a = open(no, false);
        JsonNode leg = detail(no).get("take_off_and_land").get(0);
        // Each pair names an airport key and the planned-time key that belongs to it.
        for (String[] end : new String[][]{{"departure", "launch"}, {"destination", "landing"}}) {
            String zone = leg.get(end[0]).get("time_zone").asText();
            // The planned instant is shifted to that airport's offset, formatted HH:mm, and the
            // zone text is appended; e.g. a launch at 04:00 UTC with zone +08:00 gives "12:00
            // +08:00".
            String expected = Instant.ofEpochSecond(leg.get("plan").get(end[1]).asLong()).atOffset(ZoneOffset.of(zone))
                    .format(DateTimeFormatter.ofPattern("HH:mm")) + " " + zone;
            int id = end[0].equals("departure") ? R.id.plan_depature_time : R.id.plan_arrival_time;
            assertEquals(expected, ((TextView) a.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void gaugeStepsReachSmallChangesFromTheValueJumpedTo() {
        // A vertical gauge built on its own, outside any screen.
        RulerVerticalView gauge = new RulerVerticalView(RuntimeEnvironment.getApplication(),
                R.drawable.pointer_vertical, 2000, 9, true, 1, 1);
        gauge.layout(0, 0, 100, 300);
        // The gauge renders only once it has a surface, so one is given at the laid-out size of
        // 100 by 300.
        gauge.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 300);
        // jumpTo sets the value without animating; the wait confirms the render thread has taken
        // it.
        gauge.jumpTo(30000);
        waitFor(() -> shown(gauge) == 30000);
        gauge.animateTo(30001); // a change of one unit
        // Tracks the smallest value shown along the way: an animation that restarted from an older
        // value below 30000 would pull this minimum down.
        int[] lowest = {30000};
        waitFor(() -> {
            lowest[0] = Math.min(lowest[0], shown(gauge));
            return shown(gauge) == 30001;
        });
        // The minimum stayed at 30000, so the one-unit step started from the jumped-to value.
        assertEquals(30000, lowest[0]);
        gauge.onSurfaceTextureDestroyed(null);
        // Destroying the surface must end the private renderThread.
        assertFalse(((Thread) HomeTestBase.field(gauge, "renderThread")).isAlive());
    }

    @Test
    public void directionRulerAnimatesFromTheValueJumpedToAndStopsWithItsSurface() {
        RulerCircleView ruler = new RulerCircleView(RuntimeEnvironment.getApplication(),
                R.drawable.pointer_horizontal_note, R.drawable.pointer_horizontal);
        ruler.layout(0, 0, 300, 100);
        ruler.onSurfaceTextureAvailable(new SurfaceTexture(0), 300, 100);
        ruler.jumpTo(100);
        // Here currentValue is a float, unlike the int read from the vertical gauge.
        waitFor(() -> (float) HomeTestBase.field(ruler, "currentValue") == 100f);
        ruler.animateTo(101);
        float[] lowest = {100};
        waitFor(() -> {
            lowest[0] = Math.min(lowest[0], (float) HomeTestBase.field(ruler, "currentValue"));
            // Passing 100.5 is enough to show the animation is on its way to 101.
            return (float) HomeTestBase.field(ruler, "currentValue") > 100.5f;
        });
        // Zero delta: the lowest value seen must be exactly 100, the value jumped to.
        assertEquals(100, lowest[0], 0);
        ruler.onSurfaceTextureDestroyed(null);
        assertFalse(((Thread) HomeTestBase.field(ruler, "renderThread")).isAlive());
    }
}
