/*
 * Gives the follow tests their shared setup: it starts a fresh FlightApiServer before each test
 * and signs out and stops it after. It also offers account and network switches, server queries
 * made through the app's own API calls, and synthetic touch gestures. signIn and signOut change
 * the account state and then refresh the session. The follow, followsAtServer and unreadAtServer
 * helpers block until their answer arrives. Gestures are dispatched straight to a view as timed
 * MotionEvents.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.bdg.skyeye.dao.AddFollowResult;
import com.baidu.bdg.skyeye.dao.FollowInfo;
import com.baidu.bdg.skyeye.dao.UnreadMsgCountInfo;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import flightapi.FlightApiServer;

/** The API stand-in, a user signed in through the sign-in stand-in, and small user gestures. */
abstract class FollowTestBase {
    /**
     * A fixed session token, so every follow made in a test belongs to the same user at the
     * server.
     */
    static final String BDUSS = "bduss-follow";
    FlightApiServer server;
    Application app;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        server = FlightApiServer.start();
    }

    @After
    public void stopServer() {
        // Signing out comes first because the account state outlives a test. Without it, the next
        // test would start signed in.
        signOut();
        server.stop();
    }

    void signIn() {
        // The arguments are display name, user id, session token and avatar URL. The avatar is
        // left empty.
        SapiAccountManager.completeSignIn("旅客", "10086", BDUSS, "");
        // The app reads the new session only after this refresh. Skipping it would leave requests
        // using the old state.
        MethodUtils.refreshSessionAndPush(app);
        idle(50);
    }

    void signOut() {
        SapiAccountManager.getInstance().logout();
        MethodUtils.refreshSessionAndPush(app);
        idle(50);
    }

    void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no network and takes its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Daily flights of the stand-in's data file. */
    static List<String> dailyFlights() throws Exception {
        // Reads the same data file the server loads, so the flight numbers match what the server
        // knows.
        JsonNode data = new ObjectMapper().readTree(FlightApiServer.class.getResourceAsStream("data.json"));
        List<String> nos = new ArrayList<>();
        for (JsonNode f : data.get("flights")) {
            // Entries that carry a days field are skipped, and only the rest count as daily.
            if (!f.has("days")) {
                nos.add(f.get("no").asText());
            }
        }
        return nos;
    }

    /** Follows the flight of that day at the stand-in, as search does. */
    void follow(String flightNo, long dateSeconds) {
        AtomicReference<AddFollowResult> answer = new AtomicReference<>();
        // Any error callback fails the test at once, instead of leaving waitFor polling for an
        // answer that never comes.
        ApiRequests.addFollow(dateSeconds, flightNo, answer::set, AddFollowResult.class, e -> fail(e.toString()));
        waitFor(() -> answer.get() != null);
        // The flight number serves as the failure message, so a failed follow names its flight. An
        // error of 0 means success.
        assertEquals(flightNo, 0, answer.get().error);
    }

    /** The user's follows as the stand-in now lists them. */
    List<FollowInfo.FlightInfoDetail> followsAtServer() {
        AtomicReference<FollowInfo> answer = new AtomicReference<>();
        // A page size of 200 covers every follow these tests make, so one page gives the whole
        // list.
        ApiRequests.getFollowList(1, 200, answer::set, FollowInfo.class, null);
        waitFor(() -> answer.get() != null);
        return answer.get().data.followList;
    }

    int unreadAtServer() {
        AtomicReference<UnreadMsgCountInfo> answer = new AtomicReference<>();
        ApiRequests.getUnreadMessageCount(answer::set, UnreadMsgCountInfo.class);
        waitFor(() -> answer.get() != null);
        return answer.get().count;
    }

    /** A finger moving over the view from (x0,y0) to (x1,y1) in steps; (x0,y0) alone is a tap. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves, each 10 ms apart, interpolate linearly. For example, from x0 = 1060 to x1 =
        // 860 each step moves 20 pixels.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        // The up event comes 120 ms after the down, 20 ms after the last move, at the end point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(50);
    }

    static void tap(View v, float x, float y) {
        // The tap is a drag of zero length, so the view still gets the same down, move and up
        // sequence as a real finger.
        drag(v, x, y, x, y);
    }

    static Intent nextStarted() {
        // Reads from the application's shadow, so it sees starts made by any activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
