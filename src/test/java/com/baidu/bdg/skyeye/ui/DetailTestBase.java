package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.waitFor;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.ViewGroup;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.ui.view.RulerVerticalView;
import com.baidu.bdg.skyeye.util.MethodUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import flightapi.FlightApiServer;

/** The API stand-in stopped at noon (+08:00) of the device's today, and the detail screens opened on it. */
abstract class DetailTestBase {
    FlightApiServer server;
    final Context app = RuntimeEnvironment.getApplication();
    /** The device's local midnight in epoch seconds, the date the screen asks for. */
    final long day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    private final List<ActivityController<FlightDetailActivity>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        server = FlightApiServer.start();
        // Fixed at 12:00 +08:00 of LocalDate.now(), so every status the server works out from its
        // clock stays the same for the whole test.
        server.setClock(Clock.fixed(LocalDate.now().atTime(12, 0).toInstant(ZoneOffset.ofHours(8)), ZoneOffset.UTC));
    }

    @After
    public void stopAll() {
        // Tears down only the screens the test has not already destroyed itself.
        for (ActivityController<FlightDetailActivity> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Sign-out and the session refresh run while the server still answers, which is why
        // server.stop() comes last.
        SapiAccountManager.getInstance().logout();
        MethodUtils.refreshSessionAndPush(app);
        server.stop();
    }

    /** GET on the stand-in, with the parameters every request of the app carries. */
    JsonNode get(String pathAndQuery) {
        try {
            // pathAndQuery must already contain a '?', because the common parameters are appended
            // starting with '&'.
            return new ObjectMapper().readTree(new URL(server.baseUrl() + pathAndQuery + "&_=0&imei=0&imsi=null"
                    + "&os_version=35&app_version=1&versioncode=1&mac=0&screen=null&telphoneType=android_=_test"
                    + "&channel=test&device_id=0"));
        } catch (Exception e) {
            // Any I/O or parse failure becomes unchecked, so callers, including waitFor lambdas,
            // need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** The stand-in's detail answer for that flight on the device's today. */
    JsonNode detail(String no) {
        // Yields null when the answer has no "data" field; pick skips such flights.
        return get("/api/get_flight_detail_by_no?flight_no=" + no + "&datetime=" + day).get("data");
    }

    /**
     * A flight number whose trip of the day (planned to leave that day, at its airport) has that status;
     * with differentZones, one between two time zones.
     */
    String pick(int status, boolean differentZones) {
        // Prefixes are searched in this order and the first match wins, so with the fixed clock
        // the same flight comes back each run.
        for (String prefix : new String[]{"CA1", "MU5", "CZ3", "CA9"}) {
            JsonNode list = get("/api/get_flight_info_list_by_search_v2?isairport=0&flight_no=" + prefix
                    + "&flight_date=" + day).get("data").get("flight_list");
            for (JsonNode f : list) {
                JsonNode d = detail(f.get("flight_no").asText());
                JsonNode leg = d == null ? null : d.get("take_off_and_land").get(0);
                // The planned launch is dated in the departure's own offset. For example, 16:30
                // UTC at "+08:00" is 00:30 of the next day there, so that trip is not today's.
                // time_zone must be a text that ZoneOffset.of accepts.
                if (d != null && d.get("status").asInt() == status && Instant.ofEpochSecond(leg.get("plan")
                        .get("launch").asLong()).atOffset(ZoneOffset.of(leg.get("departure").get("time_zone")
                        .asText())).toLocalDate().equals(LocalDate.now())
                        && (!differentZones || !leg.get("departure").get("time_zone")
                        .equals(leg.get("destination").get("time_zone")))) {
                    return d.get("flight_no").asText();
                }
            }
        }
        // When none of the four prefixes has a match, the test fails here instead of receiving
        // null.
        throw new AssertionError("no flight of status " + status);
    }

    /** Opens the detail screen as a push or search does, in the units chosen, and waits for its first answer. */
    FlightDetailActivity open(String no, boolean metric) {
        // commit() rather than apply(), so the unit setting is written before the screen is
        // created.
        app.getSharedPreferences(app.getString(R.string.config_filename), Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.config_unit_metric), metric).commit();
        Intent intent = new Intent(app, FlightDetailActivity.class).putExtra("flight_num", no)
                .putExtra("flight_date", day);
        // The screen is only created at this point: the gauges need their surfaces before start
        // and resume.
        ActivityController<FlightDetailActivity> c = Robolectric.buildActivity(FlightDetailActivity.class, intent).create();
        opened.add(c);
        FlightDetailActivity a = c.get();
        // A TextureView never gets a surface here: hand each gauge one at its size, as the device would.
        for (int id : new int[]{R.id.speed_horizontal_layout, R.id.speed_vertical_layout, R.id.bottom_horizontal_layout}) {
            // Laid out first, so each gauge has its 100×300 size when the surface arrives.
            gauge(a, id).layout(0, 0, 100, 300);
            gauge(a, id).onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 300);
        }
        c.start().resume().visible();
        // The load counts as done either when data has arrived or when the network error view
        // shows.
        waitFor(() -> a.hasLoaded || a.findViewById(R.id.net_error_layout).isShown());
        return a;
    }

    static RulerVerticalView gauge(FlightDetailActivity a, int layoutId) {
        ViewGroup layout = a.findViewById(layoutId);
        // The gauge is assumed to be the last child of its layout; adding a view after it changes
        // what this returns.
        return (RulerVerticalView) layout.getChildAt(layout.getChildCount() - 1);
    }

    static int shown(RulerVerticalView gauge) {
        // Reads the gauge's "currentValue" field by name and casts it to int, so renaming that
        // field breaks every gauge check.
        return (int) HomeTestBase.field(gauge, "currentValue");
    }
}
