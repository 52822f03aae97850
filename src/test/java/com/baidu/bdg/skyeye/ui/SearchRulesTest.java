/*
 * Exercises rules that SearchActivity keeps, driving it through the SearchTestBase helpers against
 * a FlightApiServer that is started before each test. The rules are: a second city-suggestion
 * request inside one second is refused, cards are emptied when the screen resumes offline, the
 * calendar accepts only a bounded range of days, and the search history keeps the ten latest
 * distinct picks. Every test calls open(false) first, because each helper reads the activity field
 * that it sets.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.GridView;

import com.baidu.bdg.skyeye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The rules the search jobs rest on: request throttle, offline cards, date range, history order and cap. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest extends SearchTestBase {

    @Test
    public void citySuggestionsWithinOneSecondAreRefused() throws Exception {
        open(false);
        // Once route mode is on, sent text asks for city suggestions rather than searching by
        // flight number.
        activity.findViewById(R.id.search_mode_route).performClick();
        idle(50);
        send("上海");
        // This send follows the first one at once, so it falls inside the one-second window and
        // only the toast comes back.
        send("北京");
        assertEquals("请不要过于频繁的请求", ShadowToast.getTextOfLatestToast());
        // The wait is spent in real time so that the next request falls outside the window.
        Thread.sleep(1100);
        // The toast is cleared so the null check below only sees what the third request produces.
        ShadowToast.reset();
        send("北京");
        // A first suggestion keyed BJS shows that the query for 北京 was answered.
        waitFor(() -> !activity.cityItems.isEmpty() && "BJS".equals(activity.cityItems.get(0).key));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardsAreClearedWhenComingBackOffline() {
        open(false);
        searchNumber("CA15");
        tapRow(plannedFlight(0));
        // The detail intent is taken off the queue here, so the null check after the offline tap
        // only sees starts made after that tap.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        returnFromDetail();
        assertEquals(0, activity.flightNoAdapter.getCount());
        // With the adapter empty, tapping row 0 must start nothing.
        tapRow(0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // a reply that still comes in lays out no card while the screen is offline
        send("CA15");
        waitFor(() -> !activity.flightItems.isEmpty());
        // Gives the screen time to lay out any late card before the count is checked.
        idle(100);
        assertEquals(0, activity.flightNoAdapter.getCount());
    }

    @Test
    public void calendarTakesTodayUpToTheSameDayTwoMonthsAhead() {
        open(false);
        GridView grid = activity.calendarView.findViewById(R.id.gv_calendar);
        LocalDate today = LocalDate.now();
        // Walks this month and the next three. Each month's days are tapped in order, and the
        // calendar is paged forward after each month.
        for (int month = 0; month <= 3; month++) {
            LocalDate first = today.withDayOfMonth(1).plusMonths(month);
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                Date before = activity.selectedDate;
                grid.performItemClick(null, SearchScreenTest.cell(grid, d), 0);
                // Take today as the 15th: every day before it this month is refused, the next
                // month is all accepted, and two months ahead the 15th is accepted but the 16th is
                // not. Every day three months ahead is refused.
                boolean inRange = !d.isBefore(today) && (month < 2 || month == 2 && d.getDayOfMonth() <= today.getDayOfMonth());
                // A refused tap must leave selectedDate as it was, so the expected value falls
                // back to the date held before the tap.
                long expected = inRange ? d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() : before.getTime() / 1000;
                assertEquals(d.toString(), expected, activity.selectedDate.getTime() / 1000);
            }
            activity.calendarView.findViewById(R.id.layout_calendar_next).performClick();
        }
    }

    @Test
    public void historyKeepsTheTenLatestPicksNewestFirstWithoutRepeats() {
        open(false);
        // The prefix CA1 has to match at least eleven planned flights for the loop below.
        searchNumber("CA1");
        List<String> picked = new ArrayList<String>();
        for (int i = 0; i < 11; i++) {
            int row = plannedFlight(i);
            tapRow(row);
            // Inserting at index 0 makes picked mirror the history's newest-first order.
            picked.add(0, activity.flightItems.get(row).flightNo);
            returnFromDetail();
        }
        assertEquals(picked.subList(0, 10), titles());

        // picked.get(4) is the fifth newest pick. Tapping it again must move it to the front and
        // not add a second entry.
        int again = activity.flightItems.indexOf(find(picked.get(4)));
        tapRow(again);
        picked.add(0, picked.remove(4));
        assertEquals(picked.subList(0, 10), titles());
    }

    /**
     * Returns the first flight whose number matches, or null when none does.
     */
    private FlightInfo find(String no) {
        for (FlightInfo f : activity.flightItems) {
            if (f.flightNo.equals(no)) {
                return f;
            }
        }
        return null;
    }

    private List<String> titles() {
        List<String> t = new ArrayList<String>();
        for (SearchHistoryItem item : activity.historyItems) {
            t.add(item.title);
        }
        return t;
    }
}
