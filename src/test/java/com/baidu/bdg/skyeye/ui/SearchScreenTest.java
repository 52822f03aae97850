/*
 * Runs one flow per test through SearchActivity, using the SearchTestBase helpers. The flows are:
 * a dated number search that opens the detail screen, a too-short query, a route search built from
 * two city suggestions, history that survives a reopen and stays blocked while offline, following
 * a flight when launched from FollowActivity, and the corner shapes of the segmented mode switch.
 * The static cell method is shared with SearchRulesTest to find a day's position in the calendar
 * grid.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.SearchCitySug;
import com.baidu.bdg.skyeye.ui.view.SegmentedGroup;
import com.baidu.bdg.skyeye.ui.view.calendar.CalendarAdapter;
import com.baidu.bdg.skyeye.ui.view.calendar.CalendarDay;

import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

/** One test a job of the search screen, each run against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest extends SearchTestBase {

    @Test
    public void numberSearchOnADayTwoWeeksAheadShowsCardsAndOpensThePickedFlight() {
        open(false);
        // Tapping the date field slides the calendar in. After the 400 ms idle its translation
        // must have reached zero.
        activity.findViewById(R.id.search_date).performClick();
        idle(400);
        assertEquals(0f, activity.calendarView.getTranslationY(), 0.01f);
        LocalDate today = LocalDate.now();
        LocalDate target = today.plusDays(14);
        // Fourteen days ahead can land in the next month: from the 20th of a 30-day month it is
        // the 4th of the next one. The calendar then has to be paged once.
        if (target.getMonthValue() != today.getMonthValue()) {
            activity.calendarView.findViewById(R.id.layout_calendar_next).performClick();
        }
        GridView grid = activity.calendarView.findViewById(R.id.gv_calendar);
        grid.performItemClick(null, cell(grid, target), 0);
        // selectedDate holds local midnight of the picked day, compared here in epoch seconds.
        long midnight = target.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        assertEquals(midnight, activity.selectedDate.getTime() / 1000);
        // The label has no zero padding: the 4th of March reads 3月4日.
        assertEquals(target.getMonthValue() + "月" + target.getDayOfMonth() + "日",
                ((TextView) activity.findViewById(R.id.search_date)).getText().toString());

        searchNumber("CA15");
        // Mode 3 is the flight result list. This document also shows mode 1 for the idle screen
        // and mode 2 while city suggestions are listed.
        assertEquals(3, activity.currentMode);
        for (FlightInfo f : activity.flightItems) {
            assertTrue(f.flightNo.startsWith("CA15"));
        }
        int first = plannedFlight(0);
        tapRow(first);
        // The detail intent carries the flight number and the picked day's midnight in seconds.
        assertDetailOpened(activity.flightItems.get(first).flightNo, midnight);
        ListView list = activity.findViewById(R.id.search_list);
        // getChildAt indexes visible children only, so the first visible position is subtracted.
        TextView num = list.getChildAt(first - list.getFirstVisiblePosition()).findViewById(R.id.flight_num);
        assertEquals(activity.flightItems.get(first).flightNo, num.getText().toString());
    }

    @Test
    public void shortInputToastsAndDoesNotSearch() {
        open(false);
        // Two characters fall below the three-character minimum.
        send("CA");
        assertEquals("请输入不少于3个字符", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.currentMode);
    }

    @Test
    public void routeSearchThroughSuggestions() throws Exception {
        open(false);
        activity.findViewById(R.id.search_mode_route).performClick();
        idle(50);
        // The first pick fills the departure city, after which searchType is 2.
        pickCity("上海", "SHA");
        waitFor(() -> activity.offCityLayout.getVisibility() == View.VISIBLE);
        assertEquals("上海", activity.offCityText.getText().toString());
        assertEquals(2, activity.searchType);

        // Waits past the one-second suggestion throttle so the second query is not refused.
        Thread.sleep(1100);
        pickCity("北京", "BJS");
        // The second pick fills the arrival city and starts the route search, which fills
        // flightItems.
        waitFor(() -> !activity.flightItems.isEmpty() && activity.onCityLayout.getVisibility() == View.VISIBLE);
        assertEquals(3, activity.currentMode);
        for (FlightInfo f : activity.flightItems) {
            assertEquals("上海-北京", f.departureCity + "-" + f.arrivalCity);
        }
    }

    /**
     * Sends the query, waits for suggestions, counts the rows that come before the one with the
     * given key, and taps that row.
     */
    private void pickCity(String query, String key) {
        send(query);
        waitFor(() -> !activity.cityItems.isEmpty());
        assertEquals(2, activity.currentMode);
        int row = 0;
        for (SearchCitySug.CityInfo c : activity.cityItems) {
            if (c.key.equals(key)) {
                break;
            }
            row++;
        }
        tapRow(row);
    }

    /**
     * Positions below 7 are never matched. CalendarDay months are zero-based, so for example March
     * is compared as 2. A day with no cell fails the test.
     */
    static int cell(GridView grid, LocalDate day) {
        CalendarAdapter adapter = (CalendarAdapter) grid.getAdapter();
        for (int p = 7; p < adapter.getCount(); p++) {
            CalendarDay d = (CalendarDay) adapter.getItem(p);
            if (d.getDay() == day.getDayOfMonth() && d.getMonth() == day.getMonthValue() - 1) {
                return p;
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    @Test
    public void historyIsShownAfterReopeningAndOpensItsFlight() {
        open(false);
        searchNumber("CA1501");
        tapRow(0);
        assertDetailOpened("CA1501", activity.selectedDate.getTime() / 1000);
        // The first screen is destroyed before a new one is opened, so the history row shown next
        // must come from storage and not from the old instance.
        controller.pause().stop().destroy();

        open(false);
        assertEquals(1, activity.currentMode);
        assertEquals(R.drawable.ca, activity.historyItems.get(0).iconResId);
        ListView list = activity.findViewById(R.id.search_list);
        assertEquals("CA1501", ((TextView) list.getChildAt(0).findViewById(R.id.tv_searchhis_no)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Resuming while offline is what makes the history tap answer with the network-error toast
        // and start nothing.
        returnFromDetail();
        tapRow(0);
        assertEquals(activity.getString(R.string.all_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Once the network is restored and the screen resumed again, the same row opens the detail
        // screen.
        shadowOf(cm).setActiveNetworkInfo(online);
        returnFromDetail();
        tapRow(0);
        assertDetailOpened("CA1501", activity.selectedDate.getTime() / 1000);
    }

    @Test
    public void followFromSearchReturnsToTheFollowListWhichShowsIt() {
        // Signs in and pushes the session so that following works. The finally block logs out
        // again, so later tests start signed out.
        SapiAccountManager.completeSignIn("旅客", "1001", "bduss-search", "");
        MethodUtils.refreshSessionAndPush(RuntimeEnvironment.getApplication());
        try {
            FollowActivity follow = Robolectric.buildActivity(FollowActivity.class).setup().get();
            // Waits until the follow list has finished its first load before its button is used.
            waitFor(() -> !follow.firstLoad);
            idle(2000); // the list's header closing after its first load
            follow.findViewById(R.id.add_star).performClick();
            // The add button starts the search screen for a result with request code 1. Opening
            // with that intent puts the screen straight into mode 3.
            ShadowActivity.IntentForResult toSearch = shadowOf(follow).getNextStartedActivityForResult();
            assertEquals(1, toSearch.requestCode);
            open(toSearch.intent);
            assertEquals(3, activity.currentMode);
            searchNumber("CA1501");
            tapRow(0);
            // In follow mode, picking a flight follows it and finishes the screen with RESULT_OK.
            waitFor(() -> activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            idle(50);
            assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

            // Handing the result back makes the follow list reload, and it then holds the one
            // followed flight.
            shadowOf(follow).receiveResult(toSearch.intent, Activity.RESULT_OK, null);
            waitFor(() -> follow.flightDetails.size() == 1);
            assertEquals("CA1501", follow.flightDetails.get(0).flightNo);

            // Following the same flight a second time only shows the already-followed toast. The
            // screen stays open and suppressUpdate stays false.
            open(toSearch.intent);
            searchNumber("CA1501");
            tapRow(0);
            waitFor(() -> "您已关注过该航班".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(!activity.isFinishing() && !activity.suppressUpdate);
        } finally {
            SapiAccountManager.getInstance().logout();
            MethodUtils.refreshSessionAndPush(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void modeSwitchRoundsOnlyTheOuterCorners() {
        open(false);
        SegmentedGroup group = activity.findViewById(R.id.search_mode_group);
        // getCurrent returns the drawable for the button's current state. The first segment is
        // checked, so it carries the selected color.
        GradientDrawable first = (GradientDrawable) ((StateListDrawable) group.getChildAt(0).getBackground()).getCurrent();
        // Corner radii come as x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. Index 0 is therefore the top-left x radius and index 2 the top-right x
        // radius.
        float[] left = first.getCornerRadii();
        assertEquals(activity.getColor(R.color.radio_button_selected_color), first.getColor().getDefaultColor());
        assertTrue(left[0] > left[2]);
        group.getChildAt(1).performClick();
        GradientDrawable last = (GradientDrawable) ((StateListDrawable) group.getChildAt(1).getBackground()).getCurrent();
        // After the click, the last segment's top-right corner is rounder than its top-left, which
        // is its inner side.
        assertTrue(last.getCornerRadii()[2] > last.getCornerRadii()[0]);
        assertEquals(activity.getString(R.string.search_input_hint_offcity), activity.searchEdit.getHint().toString());
    }
}
