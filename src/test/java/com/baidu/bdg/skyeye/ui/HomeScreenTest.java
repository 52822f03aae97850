/*
 * Runs each visible job of the home screen from a fresh launch against the local API server. These
 * jobs are the splash-to-globe intro, touch control of the globe, the live flight counter, the
 * location fix, the side drawer in guest and signed-in states, silent-share sign-in, and the
 * screens opened from the counter and search box. Expected values come from querying the same
 * server with get(), so the tests follow its data rather than fixed numbers. Moving the server's
 * clock forward lets a test reach a later state, such as a new count or new messages. Renderer
 * state is read through the helpers inherited from HomeTestBase.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.cloudsdk.b.b.e;
import com.baidu.sapi2.SapiAccountManager;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Clock;
import java.time.Duration;

/** The home screen's jobs, each run from the launcher intent against the API stand-in. */
public class HomeScreenTest extends HomeTestBase {

    @Test
    public void splashGivesWayToTheLitGlobe() throws Exception {
        launch(false);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_splash).getVisibility());
        waitFor(() -> home.pollCount > 0);
        surface();
        frames(1);
        idle(100);
        // the host draws no views: the fade-out's clock is run to its end by hand
        Animation fade = home.sloganView.getAnimation();
        // Asking the animation for a time 1000 ms ahead ends the fade, which lets its end listener
        // hide the splash.
        fade.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 1000, new Transformation());
        idle(100);
        assertEquals(View.GONE, home.findViewById(R.id.home_splash).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_titlebar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.num_of_fling).getVisibility());
        // the intro zooms out to the square that fits the screen, the sun lights the Earth
        assertEquals(1.3f, home.glRenderer.getZoom(), 0.01f);
        frames(200);
        assertTrue(home.glRenderer.isIntroDone());
        // At its end the intro rests at the fit-to-screen zoom, 1000/1920.
        assertEquals(1000f / 1920, home.glRenderer.getZoom(), 1e-4);
        float[] light = (float[]) field(home.glRenderer, "lightEye");
        // A nonzero squared length shows the light direction has been set by the sun's position.
        assertNotEquals(0f, light[0] * light[0] + light[1] * light[1] + light[2] * light[2], 1e-6);
    }

    @Test
    public void gesturesRotateSpinAndZoomTheGlobe() {
        launch(false);
        introDone();
        float yaw = value("yaw");
        touch(MotionEvent.ACTION_DOWN, 0, 540, 960);
        // A finger going down stops any spin.
        assertEquals(0f, value("spinVelX"), 0);
        touch(MotionEvent.ACTION_MOVE, 20, 600, 960);
        // Dragging turns the globe less the more it is zoomed. For example, a 60-pixel move at
        // zoom 1 adds 60/6 = 10 to the yaw.
        assertEquals(yaw + 60 / (home.glRenderer.getZoom() * 6), value("yaw"), 1e-3);
        touch(MotionEvent.ACTION_UP, 40, 600, 960);

        fling();
        assertTrue(value("spinVelX") > 1);
        assertTrue(value("spinVelY") > 1);

        float zoom = home.glRenderer.getZoom();
        pinch(300, 700);
        // The zoom scales by the ratio of the pinch's end span to its start span, here 700/400.
        assertEquals(zoom * 700 / 400, home.glRenderer.getZoom(), 1e-3);
    }

    @Test
    public void counterShowsAndFollowsTheServersCount() throws Exception {
        launch(false);
        String now = home.getString(R.string.num_of_flying_flight,
                get("/api/get_realtime_flights_count").path("data").path("flight_count").asInt());
        waitFor(() -> text(R.id.num_of_fling).equals(now));
        // The launch fetches the count once.
        assertEquals(1, home.pollCount);

        String later = now;
        // Moves the server's clock an hour at a time, up to 11 hours, until the count it reports
        // changes.
        for (int h = 1; h < 12 && later.equals(now); h++) {
            server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofHours(h)));
            later = home.getString(R.string.num_of_flying_flight,
                    get("/api/get_realtime_flights_count").path("data").path("flight_count").asInt());
        }
        assertNotEquals(now, later);
        // The lambda below needs an effectively final copy of later.
        String expected = later;
        // One manual tick of the refresh task fetches the new count and redraws the counter.
        new HomeRefreshTask(home).run();
        waitFor(() -> text(R.id.num_of_fling).equals(expected));
    }

    @Test
    public void locationFixIsSavedAndMovesTheGlow() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(25);
        fix.setTime(System.currentTimeMillis());
        // Seeding a last-known GPS fix lets the screen get a location without waiting for updates.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        launch(false);
        // The coordinates are stored as strings, in the same form they were given.
        waitFor(() -> "31.23".equals(MethodUtils.getCurrentLatitude()));
        assertEquals("121.47", MethodUtils.getCurrentLongitude());
        assertEquals("位置获取成功", ShadowToast.getTextOfLatestToast());
        assertAt(glow(), 31.23, 121.47);
    }

    @Test
    public void drawerShowsGuestAndSignedInStatesAndOpensScreens() throws Exception {
        launch(false);
        home.findViewById(R.id.home_button_setting).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.button_line).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.user_name).getVisibility());
        // Each drawer item is paired with the screen it should open, in matching order.
        int[] ids = {R.id.btn_login, R.id.btn_register, R.id.layout_myfollow, R.id.layout_mymessage,
                R.id.layout_slidemenu_settings};
        Class<?>[] screens = {LoginActivity.class, RegisterActivity.class, FollowActivity.class,
                MessageActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // a user who follows flights gets messages once they fly: sign in, as the login screen does
        SapiAccountManager.completeSignIn("旅客甲", "1001", "bduss-home", "http://avatar.test/u1001.png");
        MethodUtils.refreshSessionAndPush(home);
        // The flights near longitude 116, latitude 40 within the radius are in the air now, so
        // following them leads to messages.
        JsonNode flying = get("/api/get_flight_info_list_by_location_radius?location=116,40&radius=20000");
        for (int i = 0; i < 5; i++) {
            JsonNode f = flying.path("data").path("flight_list").path(i);
            get("/api/add_follow_by_no_date?bduss=bduss-home&flight_date=" + System.currentTimeMillis() / 1000
                    + "&flight_no=" + f.path("flight_no").asText());
        }
        // Two days later those flights have flown, so the server reports unread messages.
        server.setClock(Clock.offset(Clock.systemUTC(), Duration.ofDays(2)));
        int unread = get("/api/get_unread_message_count?bduss=bduss-home").path("data").asInt();
        assertTrue(unread > 0);
        // Writes a 30x30 PNG at the path this call gives for the avatar URL. The drawer then finds
        // the image locally, and the wait below checks its 30-pixel width.
        File cached = new File(e.a().a(Uri.parse("http://avatar.test/u1001.png")));
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Resuming makes the drawer reload the session, the unread count and the avatar.
        controller.pause().resume();
        waitFor(() -> String.valueOf(unread).equals(text(R.id.message_count)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.message_count).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.button_line).getVisibility());
        assertEquals("旅客甲", text(R.id.user_name));
        ImageView avatar = home.findViewById(R.id.iv_leftdrawer_avatar);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 30);
    }

    @Test
    public void silentShareWhileSignedInRefreshesTheDrawer() {
        launch(false);
        home.findViewById(R.id.home_button_setting).performClick();
        SapiAccountManager.completeSignIn("旅客乙", "1002", "bduss-share", "");
        // The silent-share broadcast makes the screen pick up the account that is now signed in.
        home.sendBroadcast(new Intent("com.baidu.intent.action.SILENT_SHARE"));
        idle(200);
        assertEquals("旅客乙登录成功", ShadowToast.getTextOfLatestToast());
        // The broadcast also puts the new session token into DeviceInfo.bduss.
        assertEquals("bduss-share", DeviceInfo.bduss);
        assertEquals("旅客乙", text(R.id.user_name));
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_name).getVisibility());
    }

    @Test
    public void counterOpensTheLiveMapAndSearchBoxOpensSearch() {
        launch(false);
        // The counter doubles as the button that opens the live map.
        home.findViewById(R.id.num_of_fling).performClick();
        assertEquals(FlightsInfoActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.layout_homesearch).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
