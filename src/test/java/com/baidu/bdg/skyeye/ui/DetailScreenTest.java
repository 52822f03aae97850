/*
 * Drives the flight detail screen as a user would against the local FlightApiServer and checks the
 * texts, gauges, map overlays and camera it sets up for each flight status. Each test picks a
 * flight with pick and opens it with open, then takes its expected values from the server's detail
 * answer. Map state is read from baiduMap and its private overlays list. The plane's motion is
 * driven by calling the renderer's frame callbacks directly. Other tests click the controls, use
 * the share dialog's follow toggle before and after sign-in, and check the radar list that a
 * polling tick fills.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Point;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.ui.view.DotCollection;
import com.baidu.bdg.skyeye.ui.view.RadarBlip;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.sapi2.SapiAccountManager;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The flight detail screen, tried as a user would against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest extends DetailTestBase {

    /**
     * Reads a TextView's text by id; the cast throws ClassCastException if the view with that id
     * is not a TextView.
     */
    private static String text(FlightDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Straight-line distance in degrees, not on the ground; it is only used to compare nearer
     * against farther or to test for equality.
     */
    private static double gap(LatLng a, LatLng b) {
        return Math.hypot(a.latitude - b.latitude, a.longitude - b.longitude);
    }

    @Test
    public void airborneFlightShowsCardGaugesMarkersAndMovingPlane() {
        // Status 1 is the airborne case.
        String no = pick(1, false);
        FlightDetailActivity a = open(no, false);
        JsonNode d = detail(no), leg = d.get("take_off_and_land").get(0), active = d.get("active_info");
        JsonNode dep = leg.get("departure"), dest = leg.get("destination");
        assertEquals(dep.get("city_name").asText() + "-" + dest.get("city_name").asText(), text(a, R.id.title_info));
        assertEquals(d.get("base_info").get("company").get("name").asText(), text(a, R.id.flight_company));
        assertEquals("型号:" + d.get("base_info").get("model").asText(), text(a, R.id.flight_style));
        // Plan times arrive in seconds and formatTime takes milliseconds, hence the *1000. The
        // last argument is true here for the planned departure and false for the real arrival in
        // the landed test.
        assertEquals(MethodUtils.formatTime(leg.get("plan").get("launch").asLong() * 1000,
                dep.get("time_zone").asText(), true), text(a, R.id.plan_depature_time));
        // No real arrival exists yet for an airborne flight, so the placeholder shows.
        assertEquals("--:--", text(a, R.id.real_arrival_time));
        assertEquals(active.get("total_voyage").asInt() + "km", text(a, R.id.plan_voyage_num));
        assertEquals("(kts)", text(a, R.id.horizontal_speed_unit));
        // With metric off, speed and altitude must end at the raw server values once the gauges
        // finish animating.
        waitFor(() -> shown(gauge(a, R.id.speed_horizontal_layout)) == active.get("speed").asInt()
                && shown(gauge(a, R.id.bottom_horizontal_layout)) == active.get("altitude").asInt());
        // airborne: the plane button shows, the camera follows the plane at zoom 12, polling goes on
        assertEquals(View.VISIBLE, a.flightButton.getVisibility());
        assertEquals(12f, a.baiduMap.getMapStatus().zoom, 0.01);
        assertTrue(a.refreshEnabled.get());
        // The overlay count is two plus one per stopover: 2 for a direct leg, 3 for a leg with one
        // stop.
        assertEquals(2 + leg.get("stopover").size(), ((List<?>) HomeTestBase.field(a.baiduMap, "overlays")).size());

        // the renderer's frames, run by hand, move the plane toward where it will be and keep it on screen
        a.renderer.onSurfaceCreated(null, null);
        // The renderer is given the map view's own size, the same area isOnScreen is then checked
        // against.
        a.renderer.onSurfaceChanged(null, a.mapView.getWidth(), a.mapView.getHeight());
        FlightPathOverlay plane = a.dataRefresher.getFlightPath();
        // The start position is kept, and after five frames the plane must be strictly closer to
        // its destination.
        LatLng before = plane.position;
        for (int i = 0; i < 5; i++) {
            a.renderer.onDrawFrame(null);
        }
        assertTrue(gap(plane.position, plane.destination) < gap(before, plane.destination));
        assertTrue(plane.isOnScreen());
    }

    @Test
    public void landedFlightStopsPollingAndFramesTheRoute() {
        // Status 2 is a landed flight, so polling is already off right after opening.
        String no = pick(2, false);
        FlightDetailActivity a = open(no, false);
        JsonNode leg = detail(no).get("take_off_and_land").get(0);
        assertFalse(a.refreshEnabled.get());
        assertEquals(View.INVISIBLE, a.flightButton.getVisibility());
        assertTrue(a.bottomPanel.isOpen());
        assertEquals(0, shown(gauge(a, R.id.speed_horizontal_layout)));
        // The real arrival uses the actual landing time, shown in the destination's zone.
        assertEquals(MethodUtils.formatTime(leg.get("actual").get("landing").asLong() * 1000,
                leg.get("destination").get("time_zone").asText(), false), text(a, R.id.real_arrival_time));
        for (String end : new String[]{"departure", "destination"}) { // the whole route is on screen
            JsonNode p = leg.get(end).get("point");
            // Server points are GPS coordinates and go through convertFromGps before projection;
            // both ends must fall within the map view's width and height.
            Point at = a.baiduMap.getProjection().toScreenLocation(
                    MethodUtils.convertFromGps(new LatLng(p.get("lat").asDouble(), p.get("lng").asDouble())));
            assertTrue(at.x >= 0 && at.x <= a.mapView.getWidth() && at.y >= 0 && at.y <= a.mapView.getHeight());
        }
    }

    @Test
    public void scheduledFlightOpensTheCardAndKeepsPolling() {
        // Status 0 is a scheduled flight: polling stays on but there is no plane to centre on.
        FlightDetailActivity a = open(pick(0, false), false);
        assertTrue(a.refreshEnabled.get());
        assertTrue(a.bottomPanel.isOpen());
        assertEquals(View.INVISIBLE, a.flightButton.getVisibility());
        // The flight has not left, so the real departure shows the placeholder.
        assertEquals("--:--", text(a, R.id.real_depature_time));
        // The progress layout is hidden once the first answer has arrived.
        assertEquals(View.GONE, a.progressLayout.getVisibility());
    }

    @Test
    public void unknownFlightShowsTheNetworkError() {
        // The server does not know this number; open still returns because it also stops waiting
        // when the error layout shows.
        FlightDetailActivity a = open("ZZ9999", false);
        assertTrue(a.findViewById(R.id.net_error_layout).isShown());
        assertEquals(a.getString(R.string.all_network_error), text(a, R.id.net_error_text));
    }

    @Test
    public void controlsSwitchMapCentreOnPlaneAndToggleThePanel() {
        FlightDetailActivity a = open(pick(1, false), false);
        // The first click gives the normal map and the second gives satellite, so the button
        // alternates between the two types.
        a.findViewById(R.id.map_mode).performClick();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, a.baiduMap.getMapType());
        a.findViewById(R.id.map_mode).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, a.baiduMap.getMapType());

        // The plane position from dataRefresher is GPS and is converted so it can be compared with
        // the camera target.
        LatLng plane = MethodUtils.convertFromGps(a.dataRefresher.getPlaneState().position);
        // Moving the camera far away first ensures that it is the following click that brings it
        // back.
        a.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(10, 10)));
        a.findViewById(R.id.panelHandle).performClick(); // closes the card: the map goes to the plane
        assertFalse(a.bottomPanel.isOpen());
        assertEquals(0, gap(plane, a.baiduMap.getMapStatus().target), 1e-6);
        a.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(10, 10)));
        a.findViewById(R.id.flight_butotn).performClick();
        assertEquals(0, gap(plane, a.baiduMap.getMapStatus().target), 1e-6);

        // Opening the swipe layout by hand sets up the state the tap on the card must undo.
        a.swipeLayout.open();
        a.findViewById(R.id.panelContent).performClick(); // a tap on the swiped card brings it back
        assertFalse(a.swipeLayout.isOpen());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareDialogFollowsTheFlightOnceSignedIn() {
        String no = pick(0, false);
        FlightDetailActivity a = open(no, false);
        // The more button opens the share dialog, whose title includes the flight number.
        a.findViewById(R.id.more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.share_title)).getText().toString().contains(no));
        CheckBox follow = dialog.findViewById(R.id.follow_toggle);
        // Signed out, the tap only raises the login toast; neither the checkbox nor isStarred
        // changes.
        follow.performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follow.isChecked() || a.isStarred);

        // Signs in through the account manager; refreshSessionAndPush lets the app take up the new
        // session before the second tap.
        SapiAccountManager.completeSignIn("旅客", "7", "bduss-detail", "");
        MethodUtils.refreshSessionAndPush(app);
        follow.performClick();
        waitFor(() -> a.isStarred);
        assertTrue(follow.isChecked());
        // The follow also reached the server: this flight is the first entry of that user's follow
        // list.
        JsonNode follows = get("/api/get_follow_list?pn=1&ps=20&bduss=bduss-detail").get("data").get("follow_list");
        assertEquals(no, follows.get(0).get("flight_no").asText());
    }

    @Test
    public void radarShowsThePlanesAroundTheMapCentre() {
        String no = pick(1, false);
        FlightDetailActivity a = open(no, false);
        // centre the map on another airborne flight; the next tick asks for the planes around it
        JsonNode others = get("/api/get_flight_active_list_by_radar?radius=20000&location=30,110").get("data").get("flight_list");
        // Takes the second listed flight when the first is the flight already open.
        JsonNode other = others.get(others.get(0).get("flight_no").asText().equals(no) ? 1 : 0);
        JsonNode p = other.get("active_info").get("current_position");
        a.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(
                MethodUtils.convertFromGps(new LatLng(p.get("lat").asDouble(), p.get("lng").asDouble()))));
        // One tick by hand asks for the planes around the new map centre.
        new RefreshTimerTask(a).run();
        DotCollection<RadarBlip> dots = planes(a);
        waitFor(() -> !dots.getItems().isEmpty());
        boolean found = false;
        // The open flight must never appear as a blip, and the chosen one must appear with a
        // distance field below 5.
        for (RadarBlip blip : dots.getItems()) {
            assertNotEquals(no, blip.name);
            found |= blip.name.equals(other.get("flight_no").asText()) && blip.distance < 5;
        }
        assertTrue(found);
    }

    /**
     * Unchecked cast of the private planeList, read by reflection.
     */
    @SuppressWarnings("unchecked")
    private static DotCollection<RadarBlip> planes(FlightDetailActivity a) {
        return (DotCollection<RadarBlip>) HomeTestBase.field(a, "planeList");
    }
}
