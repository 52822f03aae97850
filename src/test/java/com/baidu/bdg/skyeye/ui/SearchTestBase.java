package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import flightapi.FlightApiServer;

/** Starts the API stand-in and drives SearchActivity as a user would. */
abstract class SearchTestBase {
    FlightApiServer server;
    ActivityController<SearchActivity> controller;
    SearchActivity activity;

    @Before
    public void startServer() {
        DeviceInfo.toast = null; // the app keeps one toast, made with the previous test's application
        // A new server per test, on a new port, with ApiRequests.baseUrl pointed at it.
        server = FlightApiServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    SearchActivity open(Intent intent) {
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        return activity = controller.get();
    }

    SearchActivity open(boolean toFollow) {
        return open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("toFollow", toFollow));
    }

    /** Types the text and presses the keyboard's send key. */
    void send(String text) {
        activity.searchEdit.setText(text);
        activity.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle(50);
    }

    /** Searches flights by number and waits for the cards. */
    void searchNumber(String no) {
        send(no);
        // Only a search that returns cards ends this wait.
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE && !activity.flightItems.isEmpty());
    }

    /** Scrolls the row into view and taps it. */
    void tapRow(int position) {
        ListView list = activity.findViewById(R.id.search_list);
        list.setSelection(position);
        // Lets the list lay out after setSelection, before its children are read.
        idle(50);
        // getChildAt indexes the visible children, not the adapter, so the position is made
        // relative to the first visible row.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle(300);
    }

    int plannedFlight(int skip) {
        for (int i = 0; i < activity.flightItems.size(); i++) {
            // The decrement happens only when planId is nonzero, so skip counts planned flights
            // alone: skip 0 gives the first planned row, skip 1 the second.
            if (activity.flightItems.get(i).planId != 0 && skip-- == 0) {
                return i;
            }
        }
        throw new AssertionError("no planned flight");
    }

    /** The detail screen just started, checked for its flight and date. */
    void assertDetailOpened(String flightNo, long dateSeconds) {
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so this checks the latest start only once.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(flightNo, detail.getStringExtra("flight_num"));
        assertEquals(dateSeconds, detail.getLongExtra("flight_date", 0));
    }

    /** Leaves for the detail screen and comes back. */
    void returnFromDetail() {
        // The lifecycle a screen goes through when another activity covers it and then finishes,
        // so onRestart runs as well.
        controller.pause().stop().restart().start().resume();
        idle(50);
    }
}
