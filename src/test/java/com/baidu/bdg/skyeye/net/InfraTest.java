package com.baidu.bdg.skyeye.net;

import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.baidu.bdg.skyeye.cache.CacheKeys;
import com.baidu.bdg.skyeye.cache.CacheReader;
import com.baidu.bdg.skyeye.dao.FlightCount;
import com.baidu.bdg.skyeye.dao.FlyingFlightInfo;
import com.baidu.bdg.skyeye.dao.FollowInfo;
import com.baidu.bdg.skyeye.dao.SearchInfo;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.MethodUtils;

import flightapi.FlightApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {

    private static <T> T await(AtomicReference<T> ref) {
        waitFor(() -> ref.get() != null);
        return ref.get();
    }

    @Test
    public void apiRequestsReachTheServerAndDeliverDaos() throws Exception {
        FlightApiServer server = FlightApiServer.start();
        try {
            AtomicReference<FlightCount> count = new AtomicReference<>();
            ApiRequests.getRealtimeFlightsCount(count::set, FlightCount.class);
            AtomicReference<FlyingFlightInfo> box = new AtomicReference<>();
            String bounds = "-21.588834,69.99627,70.985657,139.74221";
            ApiRequests.getFlyingFlightsByCoordinates(bounds, 0, true, box::set, FlyingFlightInfo.class);

            FlyingFlightInfo.FlightListInfo flying = await(box).data;
            assertFalse(flying.flightList.isEmpty());
            for (FlyingFlightInfo.FlightDetail f : flying.flightList) {
                FlyingFlightInfo.Position p = f.activeInfo.currenPosition;
                assertTrue(p.lat >= -21.588834 && p.lat <= 70.985657);
                assertTrue(p.lng >= 69.99627 && p.lng <= 139.74221);
            }
            assertEquals(flying.flightCount.totalCount, await(count).data.flightCount);
            assertTrue(flying.flightList.size() <= count.get().data.flightCount);

            String number = flying.flightList.get(0).flightNo;
            AtomicReference<SearchInfo> found = new AtomicReference<>();
            ApiRequests.searchFlights(number, new Date(), false, "", "", found::set, SearchInfo.class);
            SearchInfo.FlightInfoList list = await(found).getFlightInfoList();
            assertFalse(list.flights.isEmpty());
            for (SearchInfo.FlightInfo f : list.flights) {
                assertEquals(number, f.flightNo);
            }
        } finally {
            server.stop();
        }
    }

    private static NetworkResponse reply(String json) {
        return new NetworkResponse(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void gsonRequestParsesCachesUnderOneKeyAndReportsBadJson() {
        Response.Listener<FollowInfo> ignore = r -> { };
        String json = "{\"error\":0,\"data\":{\"follow_list\":[],\"extra\":1}}";
        GsonRequest<FollowInfo> tagged = new GsonRequest<>("http://127.0.0.1/x", ignore,
                FollowInfo.class, CacheKeys.FOLLOW_INFO);
        Response<FollowInfo> ok = tagged.parseNetworkResponse(reply(json));
        assertTrue(ok.isSuccess());
        assertEquals(0, ok.result.error);
        // the follow list is read back under its other name
        assertEquals(json, CacheReader.read(CacheKeys.FOLLOW_LIST));
        CacheReader.remove(CacheKeys.FOLLOW_LIST);
        assertNull(CacheReader.read(CacheKeys.FOLLOW_INFO));

        GsonRequest<FollowInfo> plain = new GsonRequest<>("http://127.0.0.1/x", ignore, FollowInfo.class);
        Response<FollowInfo> bad = plain.parseNetworkResponse(reply("{\"error\":"));
        assertFalse(bad.isSuccess());
        assertTrue(bad.error instanceof ParseError);
        plain.parseNetworkResponse(reply(json));
        assertNull(CacheReader.read(CacheKeys.FOLLOW_LIST));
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
