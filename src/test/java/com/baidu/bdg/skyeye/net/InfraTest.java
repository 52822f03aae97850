/*
 * Tests the app's shared plumbing: API requests through ApiRequests against the local flight
 * server, airport-local time formatting, request values under a comma-decimal locale, device info
 * collection, and message-list caching. Asynchronous answers arrive through callbacks that fill an
 * AtomicReference. await idles the main looper until that reference is set.
 */
package com.baidu.bdg.skyeye.net;

import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.volley.VolleyError;
import com.baidu.bdg.skyeye.cache.CacheKeys;
import com.baidu.bdg.skyeye.cache.CacheReader;
import com.baidu.bdg.skyeye.dao.FlightCount;
import com.baidu.bdg.skyeye.dao.FlightInfoByRadius;
import com.baidu.bdg.skyeye.dao.PushMessageListInfo;
import com.baidu.bdg.skyeye.dao.UpdateInfo;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import flightapi.FlightApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {

    /**
     * Blocks by idling the main looper until the callback stores a value; waitFor fails the test
     * after 30 seconds.
     */
    private static <T> T await(AtomicReference<T> ref) {
        waitFor(() -> ref.get() != null);
        return ref.get();
    }

    @Test
    public void apiRequestDeliversAFilledDaoAndReportsAFailedOne() {
        FlightApiServer server = FlightApiServer.start();
        AtomicReference<FlightCount> count = new AtomicReference<>();
        try {
            ApiRequests.getRealtimeFlightsCount(count::set, FlightCount.class);
            // An error field of 0 with a positive count shows the reply was parsed into a filled
            // object.
            assertEquals(0, await(count).error);
            assertTrue(count.get().data.flightCount > 0);
        } finally {
            server.stop();
        }
        AtomicReference<VolleyError> failed = new AtomicReference<>();
        // The server is stopped by now, so this request must reach the error callback; reaching
        // the success callback fails the test.
        ApiRequests.checkAppUpdate("android", "15", info -> fail(), failed::set, UpdateInfo.class);
        await(failed);
    }

    @Test
    public void formatTimeShowsTheAirportsLocalTime() {
        long t = 1500000000000L; // 2017-07-14 02:40 UTC
        assertEquals("10:40", MethodUtils.formatTime(t, "+08:00", false));
        // A one-digit hour offset is accepted the same as "+08:00".
        assertEquals("10:40", MethodUtils.formatTime(t, "+8:00", false));
        // With the last argument true the offset is appended, and -05:00 gives 21:40 on the
        // previous day.
        assertEquals("21:40 -05:00", MethodUtils.formatTime(t, "-05:00", true));
        // A zero timestamp gives the placeholder instead of a time.
        assertEquals("--:--", MethodUtils.formatTime(0, "+08:00", false));
    }

    @Test
    public void requestValuesReachTheServerWithACommaLocaleAndAModelWithASpace() {
        FlightApiServer server = FlightApiServer.start();
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so 116.4 would become "116,4" if
        // formatted by default locale; the model name adds a space to the request values.
        Locale.setDefault(Locale.GERMANY);
        ShadowBuild.setModel("Pixel 7");
        AtomicReference<Object> answer = new AtomicReference<>();
        try {
            // Success and error both store into the same reference, so an error object makes the
            // cast throw and the test fail.
            ApiRequests.getFlightsByLocationRadius(116.4, 39.9, 20000, answer::set, FlightInfoByRadius.class, answer::set);
            assertEquals(0, ((FlightInfoByRadius) await(answer)).error);
        } finally {
            // Restored in finally so later tests run under the usual locale.
            Locale.setDefault(locale);
            server.stop();
        }
    }

    @Test
    public void deviceInfoLoadsWithoutPhonePermissionAndLogsNoPhoneNumber() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Gives the device a phone number, then checks that no log line written while collecting
        // device info contains it.
        tm.setLine1Number("+8613812345678");
        DeviceInfo.collectDeviceInfo(app);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("13812345678"));
        }
        tm.setReadPhoneStatePermission(false);
        // Cleared first so a non-null value afterwards proves collection ran again without the
        // phone permission.
        DeviceInfo.clientId = null;
        DeviceInfo.collectDeviceInfo(app);
        assertNotNull(DeviceInfo.clientId);
    }

    @Test
    public void messageCacheSurvivesErrorRepliesOnEitherSide() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        String list = "{\"error\":0,\"data\":{\"message_list\":[{\"id\":\"7\"}]}}", error = "{\"error\":1}";
        // The cache starts with an error reply; the list reply must replace it, and the later
        // error reply must not replace the list, so the final read still holds id "7".
        CacheReader.write(CacheKeys.MESSAGE_LIST, error);
        mapper.readValue(list, PushMessageListInfo.class).writeCache(CacheKeys.MESSAGE_LIST, list);
        mapper.readValue(error, PushMessageListInfo.class).writeCache(CacheKeys.MESSAGE_LIST, error);
        assertTrue(CacheReader.read(CacheKeys.MESSAGE_LIST).contains("\"7\""));
    }
}
