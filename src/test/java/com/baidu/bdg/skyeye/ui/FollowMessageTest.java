/*
 * Exercises the messages screen against the local FlightApiServer. A signed-in user follows two
 * flights dated two days back, and the server then lists messages for them. Helpers sign in, open
 * the activity with setup, and wait for messageContents to fill. The tests compare the rows, the
 * activity's fields, the server's unread count and the MESSAGE_LIST cache the screen writes. List
 * positions include a header row, so message index 1 sits at list position 2.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.cache.CacheKeys;
import com.baidu.bdg.skyeye.cache.CacheReader;
import com.baidu.bdg.skyeye.dao.PushMessageListInfo;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The messages screen against the API stand-in; messages come from followed flights that have flown. */
@RunWith(RobolectricTestRunner.class)
public class FollowMessageTest extends FollowTestBase {
    /**
     * Set by open and read by row and the tests.
     */
    ActivityController<MessageActivity> controller;
    MessageActivity activity;
    ListView list;

    /** Signs in and follows two flights of two days ago, all flown, so the stand-in has messages. */
    void signInWithMessages() throws Exception {
        signIn();
        List<String> nos = dailyFlights();
        // Two days back in epoch seconds: the current second minus 2 × 86400.
        long twoDaysAgo = System.currentTimeMillis() / 1000 - 2 * 86400;
        follow(nos.get(0), twoDaysAgo);
        follow(nos.get(1), twoDaysAgo);
    }

    MessageActivity open() {
        controller = Robolectric.buildActivity(MessageActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.list_view);
        idle(150);
        return activity;
    }

    void waitForMessages() {
        // Returns only after at least one message has arrived and the looper has idled further.
        waitFor(() -> !activity.messageContents.isEmpty());
        idle(1100);
    }

    /**
     * Parses the MESSAGE_LIST cache entry with Jackson into the type the screen uses and returns
     * only its messages.
     */
    static List<PushMessageListInfo.MessageContent> cached() throws Exception {
        return new ObjectMapper().readValue(CacheReader.read(CacheKeys.MESSAGE_LIST), PushMessageListInfo.class)
                .messageList.messages;
    }

    /**
     * Turns an adapter position into a visible child by subtracting the first visible position;
     * getChildAt gives null for a row that is not on screen.
     */
    View row(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void listsMessagesAndATapMarksTheTappedOneReadAndOpensItsFlight() throws Exception {
        signInWithMessages();
        // The unread count is taken before opening; the next assertion needs every listed message
        // to be unread at that point.
        int unread = unreadAtServer();
        open();
        waitForMessages();
        assertEquals(unread, activity.messageContents.size());
        assertEquals(View.VISIBLE, activity.editButton.getVisibility());
        PushMessageListInfo.MessageContent second = activity.messageContents.get(1);
        assertEquals(second.message, ((TextView) row(2).findViewById(R.id.message_item_title)).getText().toString());
        // The message id is already in the cache before any tap.
        assertTrue(CacheReader.read(CacheKeys.MESSAGE_LIST).contains(second.id));

        // Taps list position 2, which is message index 1 once the header is counted.
        list.performItemClick(row(2), 2, list.getItemIdAtPosition(2));
        Intent detail = nextStarted();
        assertEquals(FlightDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(second.extra.flightNo, detail.getStringExtra("flight_num"));
        // The message's addTime string becomes the long flight_date extra.
        assertEquals(Long.parseLong(second.addTime), detail.getLongExtra("flight_date", 0));
        assertEquals(1, second.hasRead);
        // Marking read reaches the server, whose unread count falls by exactly one.
        waitFor(() -> unreadAtServer() == unread - 1);
        assertEquals(1, cached().get(1).hasRead);
        assertEquals(second.id, cached().get(1).id);
    }

    @Test
    public void editModeSelectsAllAndDeletesAtTheServer() throws Exception {
        signInWithMessages();
        open();
        waitForMessages();
        activity.findViewById(R.id.edit_message).performClick();
        idle(50);
        assertEquals("取消", activity.editButton.getText().toString());
        assertEquals(View.VISIBLE, activity.footerLayout.getVisibility());
        // Row 1 is the first message after the header.
        ToggleButton check = row(1).findViewById(R.id.message_item_check);
        assertEquals(View.VISIBLE, check.getVisibility());

        activity.findViewById(R.id.message_selectall).performClick();
        idle(50);
        assertTrue(((ToggleButton) row(1).findViewById(R.id.message_item_check)).isChecked());
        // Select all puts one id per message into selectedIds.
        assertEquals(activity.messageContents.size(), activity.selectedIds.size());

        activity.findViewById(R.id.message_deleteall).performClick();
        // Deletion empties the list only after the server answers, hence the wait. Afterwards the
        // server counts no unread messages and the cache holds an empty list.
        waitFor(() -> activity.messageContents.isEmpty());
        idle(50);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals("编辑", activity.editButton.getText().toString());
        assertEquals(0, unreadAtServer());
        assertTrue(cached().isEmpty());
    }

    @Test
    public void headerTextIsRedrawnEveryTenSeconds() throws Exception {
        // Stores a last-update time 90 seconds back under the activity's class name in the
        // pull-to-refresh preferences; after loading, the header must still show the freshly
        // updated text.
        app.getSharedPreferences("cube_ptr_classic_last_update", 0).edit()
                .putLong(MessageActivity.class.getName(), System.currentTimeMillis() - 90_000).commit();
        signInWithMessages();
        open();
        waitForMessages();
        assertEquals("上次更新时间：刚刚", activity.headerView.getText().toString());
        // The real sleep makes the elapsed time one or two seconds. Idling ten seconds lets the
        // periodic redraw run, and the regex accepts either value.
        Thread.sleep(1100);
        idle(10_000);
        assertTrue(activity.headerView.getText().toString().matches("上次更新时间：[12]秒前"));
    }
}
