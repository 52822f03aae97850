package com.baidu.bdg.skyeye.net;

import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.VolleyError;
import com.baidu.bdg.skyeye.dao.FlightCount;
import com.baidu.bdg.skyeye.dao.UpdateInfo;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.MethodUtils;

import flightapi.FlightApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {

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
            assertEquals(0, await(count).error);
            assertTrue(count.get().data.flightCount > 0);
        } finally {
            server.stop();
        }
        AtomicReference<VolleyError> failed = new AtomicReference<>();
        ApiRequests.checkAppUpdate("android", "15", info -> fail(), failed::set, UpdateInfo.class);
        await(failed);
    }

    @Test
    public void formatTimeShowsTheAirportsLocalTime() {
        long t = 1500000000000L; // 2017-07-14 02:40 UTC
        assertEquals("10:40", MethodUtils.formatTime(t, "+08:00", false));
        assertEquals("10:40", MethodUtils.formatTime(t, "+8:00", false));
        assertEquals("21:40 -05:00", MethodUtils.formatTime(t, "-05:00", true));
        assertEquals("--:--", MethodUtils.formatTime(0, "+08:00", false));
    }
}
