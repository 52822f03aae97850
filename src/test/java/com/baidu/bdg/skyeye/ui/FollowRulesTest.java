/*
 * Checks the rules behind the message and follow screens: display from cache when offline, merging
 * server messages with cached ones, header taps opening nothing, and the empty view when signed
 * out or offline with no cache. The tests follow flown flights with followFlown and open the
 * message screen. They compare messages by id and read flag, editing or reading the MESSAGE_LIST
 * cache that the screen both loads and writes.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.List;

/** Rules the follow, message and push jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class FollowRulesTest extends FollowTestBase {
    ActivityController<MessageActivity> controller;

    MessageActivity openMessages() {
        controller = Robolectric.buildActivity(MessageActivity.class).setup();
        idle(150);
        return controller.get();
    }

    /**
     * Follows the first count daily flights, each dated two days back so they have flown; it
     * throws if fewer flights are listed.
     */
    void followFlown(int count) throws Exception {
        List<String> nos = dailyFlights();
        for (int i = 0; i < count; i++) {
            follow(nos.get(i), System.currentTimeMillis() / 1000 - 2 * 86400);
        }
    }

    /**
     * Encodes each message as id:hasRead, so one list comparison checks order, identity and read
     * state.
     */
    static List<String> ids(List<PushMessageListInfo.MessageContent> messages) {
        List<String> ids = new ArrayList<>();
        for (PushMessageListInfo.MessageContent m : messages) {
            ids.add(m.id + ":" + m.hasRead);
        }
        return ids;
    }

    @Test
    public void messagesCachedOnlineAreShownOffline() throws Exception {
        signIn();
        followFlown(1);
        MessageActivity online = openMessages();
        waitFor(() -> !online.messageContents.isEmpty());
        List<String> shown = ids(online.messageContents);
        // The first screen is destroyed before going offline, so the second load can come only
        // from the cache.
        controller.pause().stop().destroy();

        offline();
        MessageActivity cached = openMessages();
        waitFor(() -> !cached.messageContents.isEmpty());
        assertEquals(shown, ids(cached.messageContents));
        assertEquals(View.VISIBLE, cached.editButton.getVisibility());
    }

    @Test
    public void newMessagesGoInFrontOfTheCachedOnesWhichKeepTheirReadState() throws Exception {
        signIn();
        followFlown(1);
        MessageActivity first = openMessages();
        // At least two messages are needed, since the cache edit below removes the second.
        waitFor(() -> first.messageContents.size() > 1);
        controller.pause().stop().destroy();
        PushMessageListInfo cache = new ObjectMapper().readValue(CacheReader.read(CacheKeys.MESSAGE_LIST),
                PushMessageListInfo.class);
        // The cache is rewritten by hand: the first message is marked read, the second removed,
        // and a message "old" with an early addTime is appended.
        PushMessageListInfo.MessageContent kept = cache.messageList.messages.get(0);
        kept.hasRead = 1;
        cache.messageList.messages.remove(1);
        PushMessageListInfo.MessageContent old = new PushMessageListInfo.MessageContent();
        old.id = "old";
        old.addTime = "1400000000";
        old.message = "旧消息";
        cache.messageList.messages.add(old);
        CacheReader.write(CacheKeys.MESSAGE_LIST, new ObjectMapper().writeValueAsString(cache));

        MessageActivity merged = openMessages();
        waitFor(() -> merged.messageContents.size() == first.messageContents.size() + 1);
        // Start from the first run, e.g. [A:0, B:0, C:0]. Marking A read and appending old gives
        // [A:1, B:0, C:0, old:0], and moving B to the front gives [B:0, A:1, C:0, old:0]. B was
        // missing from the cache, so it counts as new and goes in front.
        List<String> expected = new ArrayList<>(ids(first.messageContents));
        expected.set(0, kept.id + ":1");
        expected.add("old:0");
        expected.add(0, expected.remove(1));
        assertEquals(expected, ids(merged.messageContents));
        // The merged list is also what gets written back to the cache.
        assertEquals(expected, ids(new ObjectMapper().readValue(CacheReader.read(CacheKeys.MESSAGE_LIST),
                PushMessageListInfo.class).messageList.messages));
    }

    @Test
    public void tapsOnTheHeaderRowsOpenNothing() throws Exception {
        signIn();
        followFlown(1);
        MessageActivity messages = openMessages();
        waitFor(() -> !messages.messageContents.isEmpty());
        ListView list = messages.findViewById(R.id.list_view);
        // Position 0 is the header row; tapping it must start no activity.
        list.performItemClick(messages.headerView, 0, 0);
        idle(50);
        assertNull(nextStarted());

        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class).setup().get();
        // followFlown(1) leaves exactly one followed flight.
        waitFor(() -> follows.followAdapter.getCount() == 1);
        ListView followList = follows.findViewById(R.id.list_view);
        followList.performItemClick(follows.headerView, 0, 0);
        idle(50);
        assertNull(nextStarted());
    }

    @Test
    public void signedOutOrOfflineWithoutCacheTheMessagesShowTheEmptyView() {
        // Signed out, the empty view shows straight away with the edit button hidden, so no wait
        // is needed.
        MessageActivity signedOut = openMessages();
        assertEquals(View.VISIBLE, signedOut.emptyView.getVisibility());
        assertEquals(View.INVISIBLE, signedOut.editButton.getVisibility());
        controller.pause().stop().destroy();

        signIn();
        offline();
        // Signed in but offline with no cache ever written, the screen ends on the empty view with
        // the refresh frame gone.
        MessageActivity noCache = openMessages();
        waitFor(() -> noCache.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noCache.refreshFrame.getVisibility());
    }
}
