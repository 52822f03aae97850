package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.bdg.skyeye.dao.UpdateInfo;
import com.baidu.bdg.skyeye.net.BroadcastActions;
import com.baidu.bdg.skyeye.ui.SettingsActivity.MapOfflineStatus;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    final Application app = RuntimeEnvironment.getApplication();

    /** The statuses broadcast, decoded as MapOfflineStatusReceiver decodes them. */
    List<MapOfflineStatus> record() {
        final List<MapOfflineStatus> seen = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                seen.add(MapOfflineStatus.values()[i.getIntExtra(BroadcastActions.MAP_OFFLINE_STATUS, -1)]);
            }
        }, new IntentFilter(BroadcastActions.ACTION));
        return seen;
    }

    @Test
    public void offlineStatusesArriveInOrderAndStopsKeepProgress() {
        List<MapOfflineStatus> seen = record();
        BroadcastActions maps = BroadcastActions.getInstance();
        maps.startEvent(1, app);
        idle(1000);
        maps.stopEvent(1, app, MapOfflineStatus.nowifi);
        int kept = maps.getOfflineProgress(1);
        maps.startEvent(1, app);
        maps.stopEvent(1, app, MapOfflineStatus.pause);
        idle(1000);
        assertEquals(kept, maps.getOfflineProgress(1));
        maps.startEvent(1, app);
        idle(15000);
        maps.startEvent(1, app);
        maps.stopEvent(1, app, MapOfflineStatus.nowifi);
        idle(10);
        assertEquals(Arrays.asList(MapOfflineStatus.downloading, MapOfflineStatus.nowifi, MapOfflineStatus.downloading,
                MapOfflineStatus.pause, MapOfflineStatus.downloading, MapOfflineStatus.complete,
                MapOfflineStatus.complete, MapOfflineStatus.complete), seen);
    }

    String checkResult(String json) throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowAlertDialog.reset();
        new UpdateCheckListener(settings).onResponse(new ObjectMapper().readValue(json, UpdateInfo.class));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void onlyAGreaterNumericInnerVersionIsNewer() throws Exception {
        String data = "{\"download_url\":\"http://h/dl/skyeye-0.apk\",\"updatetype\":0,\"describe\":[\"a\",\"b\"],";
        assertEquals("检测到app有新版本", checkResult("{\"error\":0,\"data\":" + data + "\"inner_version\":\"10\"}}"));
        assertEquals("当前app已为最新版本", checkResult("{\"error\":0,\"data\":" + data + "\"inner_version\":\"x9\"}}"));
        assertEquals("当前app已为最新版本", checkResult("{\"error\":1,\"data\":" + data + "\"inner_version\":\"10\"}}"));
    }
}
