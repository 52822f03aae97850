/*
 * Drives the followed-flights screen end to end against a local FlightApiServer. Each test starts
 * from the signed-out state the base class leaves. It then signs in as needed and follows flights
 * at the server through the same API calls the app uses, before it opens the activity. Control and
 * data go from the server through the activity's adapter and list to the cache, which several
 * tests read back. Rows are found by list position, where the header takes position 0, so the
 * first follow is row 1. Gestures are sent as raw touch events through the base class's drag and
 * tap.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.cache.CacheKeys;
import com.baidu.bdg.skyeye.cache.CacheReader;
import com.baidu.bdg.skyeye.dao.FollowInfo;
import com.baidu.bdg.skyeye.ui.view.AddFollowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The followed-flights screen, signed in through the sign-in stand-in, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FollowScreenTest extends FollowTestBase {
    /**
     * Set by open() and used by tests that must pause or destroy the screen before opening it
     * again.
     */
    ActivityController<FollowActivity> controller;
    FollowActivity activity;
    ListView list;

    FollowActivity open() {
        // setup() runs the activity through create, start and resume, so the first follow-list
        // request is already under way when it returns.
        controller = Robolectric.buildActivity(FollowActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.list_view);
        // Gives the looper a short spell so the first load can post its results before a test
        // starts polling.
        idle(150);
        return activity;
    }

    /** Signs in, follows the first two of today's flights and opens the list with their two rows. */
    List<String> openWithTwoFollowed() throws Exception {
        // Flight numbers come in data-file order, so index 0, 1, 2 and so on pick the same flights
        // on every run.
        List<String> nos = dailyFlights();
        // The follow API takes the date in epoch seconds, not milliseconds.
        long today = System.currentTimeMillis() / 1000;
        signIn();
        follow(nos.get(0), today);
        follow(nos.get(1), today);
        open();
        waitForRows(2);
        return nos;
    }

    void waitForRows(int n) {
        // Both conditions are needed: the count can reach n while the progress view is still up,
        // and the cards are only final once it is gone.
        waitFor(() -> activity.followAdapter.getCount() == n && activity.progressLayout.getVisibility() == View.GONE);
        idle(1100);
    }

    /** The card at that list position (the header row is position 0). */
    View row(int position) {
        // getChildAt counts only attached children, so the adapter position is shifted by the
        // first visible one. For example, with position 2 and first visible 0, it reads child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void signedInListLoadsPullsToRefreshCachesAndOpensTheTappedFlight() throws Exception {
        List<String> nos = openWithTwoFollowed();
        // A fresh load writes the last-update time, so the header shows the just-now text rather
        // than an older time.
        assertEquals("上次更新时间：刚刚", activity.headerView.getText().toString());
        assertEquals(View.VISIBLE, activity.refreshLayout.getVisibility());
        assertEquals(View.GONE, activity.noFollowView.getVisibility());
        List<FollowInfo.FlightInfoDetail> server = followsAtServer();
        // Row 2 is the second follow, which shows that the list keeps the server's order.
        assertEquals(server.get(1).flightNo, ((TextView) row(2).findViewById(R.id.flight_num)).getText().toString());
        // The cache holds the list as text, so a plain contains check tells whether a flight
        // number was written.
        assertTrue(CacheReader.read(CacheKeys.FOLLOW_INFO).contains(server.get(1).flightNo));

        // A tap near the card's top-left corner lands on the card and not on its hidden delete
        // area at the right.
        tap(row(2), 20, 20);
        Intent detail = nextStarted();
        assertEquals(FlightDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.get(1).flightNo, detail.getStringExtra("flight_num"));
        // The detail screen gets the follow's server date as a long extra. The default 0 would
        // show that the extra was missing.
        assertEquals(server.get(1).followDate, detail.getLongExtra("flight_date", 0));

        // The third flight is followed only at the server, so only a refresh can bring it into the
        // list.
        follow(nos.get(2), System.currentTimeMillis() / 1000);
        // A finger pulled from y=5 down to y=400 is long enough to trigger pull-to-refresh.
        drag(activity.refreshLayout, 100, 5, 100, 400);
        waitForRows(3);
        assertTrue(CacheReader.read(CacheKeys.FOLLOW_INFO).contains(nos.get(2)));
    }

    @Test
    public void swipeShowsDeleteWhichRemovesTheFollowAtServerRowAndCache() throws Exception {
        List<String> nos = openWithTwoFollowed();
        // Adapter item 0 is the card at list row 1, so this is the flight the swipe below deletes.
        String gone = activity.followAdapter.getFlightInfo(0).flightNo;
        View card = row(1);
        int w = card.getWidth();
        // The card's second child is the sliding surface. The back view with the delete action
        // sits beneath it.
        View surface = ((ViewGroup) card).getChildAt(1);
        // A 200-pixel swipe to the left, starting 20 pixels in from the right edge, moves 20
        // pixels per step.
        drag(card, w - 20, 30, w - 220, 30);
        View back = card.findViewById(R.id.back_view);
        // The surface snaps open by exactly the back view's width, whatever the swipe length, to
        // within half a pixel.
        assertEquals(-back.getWidth(), surface.getTranslationX(), 0.5f);

        // The tap lands in the middle of the revealed strip. For example, with w = 1080 and a back
        // width of 200, x is 980.
        tap(card, w - back.getWidth() / 2f, 30);
        waitForRows(1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, followsAtServer().size());
        assertFalse(followsAtServer().get(0).flightNo.equals(gone));
        String cached = CacheReader.read(CacheKeys.FOLLOW_INFO);
        assertFalse(cached.contains(gone));
        // The flight that survives is whichever of the two was not deleted, and the cache must
        // still list it.
        assertTrue(cached.contains(nos.get(0).equals(gone) ? nos.get(1) : nos.get(0)));
        // The card that now sits at row 1 is reused with its surface closed again.
        assertEquals(0f, ((ViewGroup) row(1)).getChildAt(1).getTranslationX(), 0f);

        drag(row(1), w - 20, 30, w - 220, 30);
        // An x of w-30 is inside the back view for any back width over 30 pixels.
        tap(row(1), w - 30, 30);
        waitFor(() -> activity.noFollowView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.refreshLayout.getVisibility());
        // Deleting the last follow removes the cache entry altogether, so reading it gives null
        // and not an empty list.
        assertNull(CacheReader.read(CacheKeys.FOLLOW_INFO));
        assertTrue(followsAtServer().isEmpty());
    }

    @Test
    public void offlineShowsTheCachedList() throws Exception {
        List<String> nos = dailyFlights();
        signIn();
        // The first opening is online, so the one follow gets written to the cache.
        follow(nos.get(3), System.currentTimeMillis() / 1000);
        open();
        waitForRows(1);
        // The first activity is fully torn down so the second opening starts fresh.
        controller.pause().stop().destroy();

        offline();
        open();
        waitForRows(1);
        // The failed request shows the network-error toast, yet the row still appears, filled from
        // the cache.
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(nos.get(3), ((TextView) row(1).findViewById(R.id.flight_num)).getText().toString());
    }

    @Test
    public void signedOutShowsEmptyViewAndTheAddButtonOffersLogInAndRegister() throws Exception {
        open();
        // When signed out, the screen shows the empty view and hides the list without asking the
        // server.
        assertEquals(View.VISIBLE, activity.noFollowView.getVisibility());
        assertEquals(View.GONE, activity.refreshLayout.getVisibility());
        activity.findViewById(R.id.add_star).performClick();
        // Robolectric keeps the latest dialog shown, which here is the add-follow prompt.
        AddFollowDialog dialog = (AddFollowDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowActivity shadow = shadowOf(activity);

        dialog.findViewById(R.id.add_follow_login).performClick();
        assertFalse(dialog.isShowing());
        // Login is started for a result with request code 2. Register uses code 3, and search uses
        // code 1.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(2, login.requestCode);

        activity.findViewById(R.id.add_star).performClick();
        // The same dialog instance is shown again on the second click, so the reference taken
        // above is still valid.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.add_follow_register).performClick();
        ShadowActivity.IntentForResult register = shadow.getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
        assertEquals(3, register.requestCode);

        signIn();
        follow(dailyFlights().get(5), System.currentTimeMillis() / 1000);
        // Sending RESULT_OK for the register request makes the screen reload. Since the test has
        // signed in and followed a flight, one row appears.
        shadow.receiveResult(register.intent, Activity.RESULT_OK, null);
        waitForRows(1);
        assertEquals(View.GONE, activity.noFollowView.getVisibility());
    }

    @Test
    public void signedInAddButtonOpensSearchInFollowModeAndRefreshesOnReturn() throws Exception {
        signIn();
        open();
        // When signed in with no follows, the empty view shows only after the server answers, so
        // the test waits for it.
        waitFor(() -> activity.noFollowView.getVisibility() == View.VISIBLE);
        idle(1100);
        activity.findViewById(R.id.add_star).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), search.intent.getComponent().getClassName());
        // The toFollow extra puts search into follow mode.
        assertTrue(search.intent.getBooleanExtra("toFollow", false));
        assertEquals(1, search.requestCode);

        follow(dailyFlights().get(4), System.currentTimeMillis() / 1000);
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, null);
        waitForRows(1);
        assertEquals(View.VISIBLE, activity.refreshLayout.getVisibility());
    }

    @Test
    public void headerLastUpdateTextIsRedrawnEveryTenSeconds() throws Exception {
        // The pull-to-refresh library keeps its last-update time in this preferences file, keyed
        // by the activity's class name. Seeding it with a time 30 s back shows that a load
        // overwrites it.
        app.getSharedPreferences("cube_ptr_classic_last_update", 0).edit()
                .putLong(FollowActivity.class.getName(), System.currentTimeMillis() - 30_000).commit();
        signIn();
        follow(dailyFlights().get(6), System.currentTimeMillis() / 1000);
        open();
        waitForRows(1);
        assertEquals("上次更新时间：刚刚", activity.headerView.getText().toString());
        // A real second has to pass, since the "seconds ago" text is worked out from the wall
        // clock. This gives 1 or 2 seconds by the time of the check.
        Thread.sleep(1100);
        idle(10_000);
        // After ten seconds of looper time the header has been redrawn with the elapsed seconds.
        assertTrue(activity.headerView.getText().toString().matches("上次更新时间：[12]秒前"));
        // Once paused, the periodic redraw stops, so the cleared text stays empty through another
        // ten seconds.
        controller.pause();
        activity.headerView.setText("");
        idle(10_000);
        assertEquals("", activity.headerView.getText().toString());
    }
}
