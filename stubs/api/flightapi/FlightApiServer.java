/*
 * Stand-in for the app's flight API server (the backend behind util.ApiRequests), for the start
 * and the tests: the JDK's HttpServer on 127.0.0.1 answering every ApiRequests path with the JSON
 * the dao classes read, computed from flightapi/data.json (FlightData), its clock and the request.
 * Users are keyed by the bduss parameter; their follows, messages and push ids live in memory.
 */
package flightapi;

import com.baidu.bdg.skyeye.util.ApiRequests;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FlightApiServer {

    private static final String[] COMMON = {"_", "imei", "imsi", "os_version", "app_version", "versioncode", "mac",
            "screen", "telphoneType", "channel", "device_id"};
    private static final int INTERVAL = 10;
    private static final JsonNodeFactory JSON = JsonNodeFactory.instance;

    private final FlightData data;
    private final HttpServer server;
    private final ExecutorService executor;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, User> users = new HashMap<>();
    private volatile Clock clock = Clock.systemUTC();
    private int latestVersion, latestUpdateType, nextFollowId = 1;

    private static final class Follow {
        final int id;
        final FlightData.Flight flight;
        final LocalDate day;
        final long date;

        Follow(int id, FlightData.Flight flight, LocalDate day, long date) {
            this.id = id;
            this.flight = flight;
            this.day = day;
            this.date = date;
        }
    }

    private static final class Message {
        final String id, text, flightNo;
        final long time;
        boolean read;

        Message(String id, long time, String text, String flightNo) {
            this.id = id;
            this.time = time;
            this.text = text;
            this.flightNo = flightNo;
        }
    }

    private static final class User {
        final Map<Integer, Follow> follows = new LinkedHashMap<>();
        final Map<String, Message> messages = new LinkedHashMap<>();
        final Set<String> made = new HashSet<>();
        String pushUid;
    }

    private FlightApiServer() throws IOException {
        try (InputStream in = FlightApiServer.class.getResourceAsStream("data.json")) {
            data = new FlightData(in);
        }
        latestVersion = data.appVersion;
        latestUpdateType = data.appUpdateType;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "flightapi");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1 and points ApiRequests.baseUrl at it. */
    public static FlightApiServer start() {
        try {
            FlightApiServer s = new FlightApiServer();
            s.server.start();
            ApiRequests.baseUrl = s.baseUrl();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /** What the update check offers from now on: the package's inner version and its updatetype (0 optional). */
    public synchronized void setLatestApp(int innerVersion, int updateType) {
        latestVersion = innerVersion;
        latestUpdateType = updateType;
    }

    /** The push id a user bound with update_user_info, or null. */
    public synchronized String pushUid(String bduss) {
        User u = users.get(bduss);
        return u == null ? null : u.pushUid;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/dl/")) {
                download(ex, path);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            ObjectNode answer;
            synchronized (this) {
                answer = answer(path, q, clock.instant().getEpochSecond());
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = mapper.writeValueAsBytes(answer);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } finally {
            ex.close();
        }
    }

    /** Values arrive URL-encoded. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int i = part.indexOf('=');
                String key = i < 0 ? part : part.substring(0, i), value = i < 0 ? "" : part.substring(i + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (IllegalArgumentException | IOException e) {
                    // keep the raw text
                }
                q.put(key, value);
            }
        }
        return q;
    }

    private ObjectNode answer(String path, Map<String, String> q, long now) {
        for (String key : COMMON) {
            if (!q.containsKey(key)) {
                return fail("缺少参数" + key, null);
            }
        }
        if (!q.get("telphoneType").startsWith("android_=_")) {
            return fail("telphoneType错误", null);
        }
        String bduss = q.get("bduss");
        User user = bduss == null || bduss.isEmpty() ? null : users.computeIfAbsent(bduss, k -> new User());
        switch (path) {
            case "/api/get_follow_list":
                return followList(user, q, now);
            case "/api/get_realtime_flights_count":
                return ok(JSON.objectNode().put("flight_count", data.airborne(now).size()));
            case "/api/get_flight_active_list_by_radar":
                return nearby(q.get("location"), false, q, now);
            case "/api/get_flight_info_list_by_location_radius":
                return nearby(q.get("location"), true, q, now);
            case "/api/del_follow_by_id":
                return deleteFollow(user, q.get("follow_id"));
            case "/api/get_flight_detail_by_no":
                return detail(user, q, now);
            case "/update/check_app_update":
                return update(q);
            case "/api/get_flight_active_list_by_coordinatelist":
                return inBounds(q.get("bounds"), now);
            case "/api/get_flight_info_list_by_search_v2":
                return search(q, now);
            case "/api/sug":
                return suggest(q.get("wd"));
            case "/api/add_follow_by_no_date":
                return addFollow(user, q);
            case "/api/update_user_info":
                return pushBinding(user, q);
            case "/api/del_message_by_id":
            case "/api/read_message_by_id":
                return changeMessages(user, q.get("message_id"), path.contains("del"), now);
            case "/api/get_unread_message_count":
                return unreadCount(user, now);
            case "/api/get_message_list":
                return messageList(user, q, now);
            default:
                return null;
        }
    }

    private static ObjectNode ok(JsonNode payload) {
        ObjectNode r = JSON.objectNode().put("error", 0).put("errmsg", "");
        if (payload != null) {
            r.set("data", payload);
        }
        return r;
    }

    private static ObjectNode fail(String reason, JsonNode payload) {
        ObjectNode r = JSON.objectNode().put("error", 1).put("errmsg", reason);
        if (payload != null) {
            r.set("data", payload);
        }
        return r;
    }

    private static ObjectNode flightList(List<? extends JsonNode> items) {
        ObjectNode d = JSON.objectNode();
        d.putArray("flight_list").addAll(items);
        return d;
    }

    private static Long number(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int intParam(Map<String, String> q, String key, int fallback) {
        Long v = number(q.get(key));
        return v == null ? fallback : v.intValue();
    }

    /** "a,b" as two numbers; "a,b,c,d" too, when a comma-decimal locale formatted them. */
    private static double[] pair(String s) {
        if (s == null) {
            return null;
        }
        String[] p = s.trim().split(",");
        if (p.length == 4) {
            p = new String[]{p[0] + "." + p[1], p[2] + "." + p[3]};
        }
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- JSON pieces -------------------------------------------------------------------------

    private static ObjectNode point(double[] p) {
        return JSON.objectNode().put("lng", round(p[1], 6)).put("lat", round(p[0], 6));
    }

    private static double round(double v, int digits) {
        double f = Math.pow(10, digits);
        return Math.round(v * f) / f;
    }

    private static ObjectNode place(FlightData.Airport a) {
        return JSON.objectNode().put("airport_code", a.code).put("name", a.name).put("byname", a.byname)
                .put("city_name", a.city).put("terminal", a.terminal).put("time_zone", a.tz)
                .set("point", point(new double[]{a.lat, a.lng}));
    }

    private static ObjectNode times(long launch, long landing) {
        return JSON.objectNode().put("launch", launch).put("landing", landing);
    }

    /** flight_no, status, base_info and take_off_and_land: what every flight answer holds. */
    private ObjectNode flight(FlightData.Trip t, long now) {
        int status = t.status(now);
        ObjectNode f = JSON.objectNode().put("flight_no", t.flight.no).put("status", status);
        ObjectNode base = f.putObject("base_info");
        base.putObject("company").put("code", t.airline.code).put("name", t.airline.name).put("icon", "");
        base.putObject("plane").put("register", t.plane.register).put("type", t.plane.type);
        long hours = Math.round(t.plane.age * 2900);
        base.put("model", t.plane.model).put("age", t.plane.age).put("total_voyage", hours * 780)
                .put("total_time", hours).put("pic", "").put("flight_no", t.flight.no);
        ObjectNode leg = f.putArray("take_off_and_land").addObject();
        leg.set("plan", times(t.planLaunch, t.planLanding));
        leg.set("actual", times(status > 0 ? t.launch : 0, status > 1 ? t.landing : 0));
        ArrayNode stopover = leg.putArray("stopover");
        if (t.via != null) {
            stopover.add(place(t.via));
        }
        leg.put("total_voyage", (int) Math.round(t.km));
        leg.set("departure", place(t.dep));
        leg.set("destination", place(t.dest));
        return f;
    }

    /** active_info at that second; with the track, also the points, voyage and its percentage. */
    private ObjectNode active(FlightData.Trip t, long now, boolean track) {
        int[] state = t.flightState(now);
        int status = t.status(now);
        long at = status == 0 ? t.launch : status == 2 ? t.landing : now;
        ObjectNode a = JSON.objectNode().put("altitude", state[0]).put("speed", state[1]).put("v_speed", state[2])
                .put("direction", t.heading(at)).put("interval", INTERVAL)
                .put("callsign", t.airline.icao + t.flight.no.substring(2));
        a.set("current_position", point(t.positionAt(at)));
        a.set("target_position", point(t.positionAt(status == 1 ? at + INTERVAL : at)));
        if (track) {
            double flown = t.flownKm(at);
            a.put("passed_voyage", (int) Math.round(flown)).put("total_voyage", (int) Math.round(t.km))
                    .put("voyage_percentage", (int) (100 * flown / t.km)).put("total_time", t.flight.min);
            ArrayNode passed = a.putArray("passed_points"), remind = a.putArray("remind_points");
            for (double[] p : t.track(0, flown)) {
                passed.add(point(p));
            }
            for (double[] p : t.track(flown, t.km)) {
                remind.add(point(p));
            }
        }
        return a;
    }

    // ---- flights -----------------------------------------------------------------------------

    private ObjectNode inBounds(String bounds, long now) {
        List<FlightData.Trip> flying = data.airborne(now);
        List<ObjectNode> items = new ArrayList<>();
        String[] b = bounds == null ? new String[0] : bounds.split(",");
        boolean valid = b.length == 4;
        try {
            for (FlightData.Trip t : flying) {
                if (!valid) {
                    break;
                }
                double south = Double.parseDouble(b[0]), west = Double.parseDouble(b[1]);
                double north = Double.parseDouble(b[2]), east = Double.parseDouble(b[3]);
                double[] p = t.positionAt(now);
                boolean lngIn = west <= east ? p[1] >= west && p[1] <= east : p[1] >= west || p[1] <= east;
                if (p[0] >= south && p[0] <= north && lngIn) {
                    ObjectNode f = flight(t, now);
                    f.set("active_info", active(t, now, false));
                    items.add(f);
                }
            }
        } catch (NumberFormatException e) {
            valid = false;
            items.clear();
        }
        ObjectNode d = flightList(items);
        d.putObject("flight_count").put("total_count", flying.size()).put("filter_count", items.size());
        return valid ? ok(d) : fail("bounds错误", d);
    }

    /** Airborne flights within radius km of location, nearest first, each with its distance. */
    private ObjectNode nearby(String location, boolean lonFirst, Map<String, String> q, long now) {
        double[] at = pair(location);
        if (at == null) {
            return fail("location错误", flightList(new ArrayList<ObjectNode>()));
        }
        double lat = lonFirst ? at[1] : at[0], lng = lonFirst ? at[0] : at[1];
        int radius = intParam(q, "radius", 100);
        List<double[]> found = new ArrayList<>();
        List<FlightData.Trip> flying = data.airborne(now);
        for (int i = 0; i < flying.size(); i++) {
            double[] p = flying.get(i).positionAt(now);
            double km = FlightData.distanceKm(lat, lng, p[0], p[1]);
            if (km <= radius) {
                found.add(new double[]{km, i});
            }
        }
        found.sort(Comparator.comparingDouble(x -> x[0]));
        List<ObjectNode> items = new ArrayList<>();
        for (double[] x : found) {
            FlightData.Trip t = flying.get((int) x[1]);
            ObjectNode f = flight(t, now);
            f.set("active_info", active(t, now, false).put("distance", round(x[0], 1)));
            items.add(f);
        }
        return ok(flightList(items));
    }

    private ObjectNode detail(User user, Map<String, String> q, long now) {
        String no = q.get("flight_no");
        FlightData.Flight f = no == null ? null : data.flights.get(no.trim().toUpperCase(Locale.ROOT));
        if (f == null) {
            return fail("航班不存在", null);
        }
        Long datetime = number(q.get("datetime"));
        FlightData.Trip t;
        if (datetime == null) {
            t = data.current(f, now);
        } else {
            LocalDate day = FlightData.dayOf(datetime);
            t = data.trip(f, day);
            // a trip of the day before or after that is in the air now is the one the user means
            for (int d = -1; d <= 1 && t.status(now) != 1; d += 2) {
                FlightData.Trip near = data.trip(f, day.plusDays(d));
                t = near.status(now) == 1 ? near : t;
            }
            if (!t.planned) {
                return fail("该航班当日无计划", null);
            }
        }
        ObjectNode d = flight(t, now);
        d.put("is_followed", user != null && findFollow(user, f, t.day) != null ? 1 : 0)
                .put("is_international", t.dep.country.equals(t.dest.country) ? 0 : 1);
        d.set("active_info", active(t, now, true));
        return ok(d);
    }

    private ObjectNode search(Map<String, String> q, long now) {
        Long date = number(q.get("flight_date"));
        List<ObjectNode> items = new ArrayList<>();
        if (date == null) {
            return fail("flight_date错误", flightList(items));
        }
        LocalDate day = FlightData.dayOf(date);
        boolean byRoute = "1".equals(q.get("isairport"));
        String no = q.get("flight_no") == null ? "" : q.get("flight_no").trim().toUpperCase(Locale.ROOT);
        String depCode = q.get("depcode"), destCode = q.get("destcode");
        if (byRoute ? depCode == null || depCode.isEmpty() || destCode == null || destCode.isEmpty() : no.length() < 3) {
            return fail("查询条件错误", flightList(items));
        }
        List<FlightData.Trip> trips = new ArrayList<>();
        for (FlightData.Flight f : data.flights.values()) {
            boolean match = byRoute
                    ? data.airports.get(f.from).cityCode.equalsIgnoreCase(depCode)
                    && data.airports.get(f.to).cityCode.equalsIgnoreCase(destCode)
                    : f.no.contains(no);
            if (match) {
                trips.add(data.trip(f, day));
            }
        }
        trips.sort(Comparator.comparingLong(t -> t.planLaunch));
        for (FlightData.Trip t : trips) {
            items.add(flight(t, now).put("is_planed", t.planned ? 1 : 0));
        }
        return ok(flightList(items));
    }

    private ObjectNode suggest(String wd) {
        ArrayNode list = JSON.arrayNode();
        String w = wd == null ? "" : wd.trim().toLowerCase(Locale.ROOT);
        if (w.isEmpty()) {
            return fail("wd为空", list);
        }
        Set<String> seen = new LinkedHashSet<>();
        for (FlightData.Airport a : data.airports.values()) {
            boolean match = a.city.contains(w) || a.pinyin.startsWith(w)
                    || a.cityCode.toLowerCase(Locale.ROOT).startsWith(w) || a.code.toLowerCase(Locale.ROOT).equals(w);
            if (match && seen.add(a.cityCode)) {
                list.addObject().put("key", a.cityCode).put("word", a.city);
            }
        }
        return ok(list);
    }

    // ---- update ------------------------------------------------------------------------------

    private byte[] apk() {
        byte[] bytes = new byte[4096 + 512 * Math.floorMod(latestVersion, 64)];
        long seed = latestVersion * 2654435761L + 97;
        for (int i = 0; i < bytes.length; i++) {
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            bytes[i] = (byte) (seed >>> 56);
        }
        System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, bytes, 0, 4);
        return bytes;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private ObjectNode update(Map<String, String> q) {
        if (!"android".equals(q.get("plat"))) {
            return fail("plat错误", null);
        }
        ObjectNode d = JSON.objectNode().put("download_url", baseUrl() + "/dl/skyeye-" + md5(apk()) + ".apk")
                .put("inner_version", String.valueOf(latestVersion)).put("updatetype", latestUpdateType);
        ArrayNode describe = d.putArray("describe");
        data.appDescribe.forEach(describe::add);
        return ok(d);
    }

    private void download(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = apk();
        }
        if (!path.equals("/dl/skyeye-" + md5(bytes) + ".apk")) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            Long n = number(range.substring(6, range.length() - 1));
            from = n == null ? 0 : (int) Math.min(n, Integer.MAX_VALUE);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from >= bytes.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, bytes.length - from);
        }
    }

    // ---- follows -----------------------------------------------------------------------------

    private static Follow findFollow(User user, FlightData.Flight f, LocalDate day) {
        for (Follow follow : user.follows.values()) {
            if (follow.flight == f && follow.day.equals(day)) {
                return follow;
            }
        }
        return null;
    }

    private ObjectNode followList(User user, Map<String, String> q, long now) {
        if (user == null) {
            return fail("请先登录", null);
        }
        int pn = Math.max(1, intParam(q, "pn", 1)), ps = Math.max(1, intParam(q, "ps", 20));
        List<Follow> all = new ArrayList<>(user.follows.values());
        ArrayNode list = JSON.arrayNode();
        for (int i = (pn - 1) * ps; i < Math.min(all.size(), pn * ps); i++) {
            Follow follow = all.get(i);
            list.add(flight(data.trip(follow.flight, follow.day), now)
                    .put("follow_id", String.valueOf(follow.id)).put("follow_date", follow.date));
        }
        ObjectNode d = JSON.objectNode();
        d.set("follow_list", list);
        return ok(d);
    }

    private ObjectNode addFollow(User user, Map<String, String> q) {
        String no = q.get("flight_no");
        FlightData.Flight f = no == null ? null : data.flights.get(no.trim().toUpperCase(Locale.ROOT));
        Long date = number(q.get("flight_date"));
        String reason = user == null ? "请先登录" : f == null ? "航班不存在" : date == null ? "日期错误" : null;
        if (reason == null) {
            LocalDate day = FlightData.dayOf(date);
            if (!data.trip(f, day).planned) {
                reason = "该航班当日无计划";
            } else if (findFollow(user, f, day) != null) {
                reason = "您已关注过该航班";
            } else {
                user.follows.put(nextFollowId, new Follow(nextFollowId, f, day, date));
                nextFollowId++;
                return ok(JSON.textNode(""));
            }
        }
        return fail(reason, JSON.textNode(reason));
    }

    private ObjectNode deleteFollow(User user, String id) {
        Long n = number(id);
        if (user == null || n == null || user.follows.remove(n.intValue()) == null) {
            return fail(user == null ? "请先登录" : "关注不存在", JSON.booleanNode(false));
        }
        return ok(JSON.booleanNode(true));
    }

    private ObjectNode pushBinding(User user, Map<String, String> q) {
        if (user == null) {
            return fail("请先登录", null);
        }
        if ("bind".equals(q.get("act")) && q.get("push_uid") != null && !q.get("push_uid").isEmpty()) {
            user.pushUid = q.get("push_uid");
        } else if ("unbind".equals(q.get("act"))) {
            user.pushUid = null;
        } else {
            return fail("act或push_uid错误", null);
        }
        return ok(null);
    }

    // ---- messages ----------------------------------------------------------------------------

    /** Adds a message for each take-off and landing of the user's follows that has happened by now. */
    private void makeMessages(User user, long now) {
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
        for (Follow follow : user.follows.values()) {
            FlightData.Trip t = data.trip(follow.flight, follow.day);
            String route = follow.flight.no + " " + t.dep.city + "-" + t.dest.city + " 已于";
            for (int kind = 1; kind <= 2 && t.planned; kind++) {
                long time = kind == 1 ? t.launch : t.landing;
                String id = String.valueOf(follow.id * 10 + kind);
                if (time <= now && user.made.add(id)) {
                    FlightData.Airport at = kind == 1 ? t.dep : t.dest;
                    String local = Instant.ofEpochSecond(time).atOffset(ZoneOffset.of(at.tz)).format(hm);
                    String text = route + local + (kind == 1 ? "从" + at.name + "起飞" : "到达" + at.name);
                    user.messages.put(id, new Message(id, time, text, follow.flight.no));
                }
            }
        }
    }

    private ObjectNode changeMessages(User user, String ids, boolean delete, long now) {
        if (user == null || ids == null || ids.isEmpty()) {
            return fail(user == null ? "请先登录" : "缺少message_id", null);
        }
        makeMessages(user, now);
        int changed = 0;
        for (String id : ids.split(",")) {
            Message m = delete ? user.messages.remove(id.trim()) : user.messages.get(id.trim());
            if (m != null) {
                m.read = true;
                changed++;
            }
        }
        return changed > 0 ? ok(null) : fail("消息不存在", null);
    }

    private ObjectNode unreadCount(User user, long now) {
        if (user == null) {
            return fail("请先登录", JSON.numberNode(0));
        }
        makeMessages(user, now);
        int n = 0;
        for (Message m : user.messages.values()) {
            n += m.read ? 0 : 1;
        }
        return ok(JSON.numberNode(n));
    }

    private ObjectNode messageList(User user, Map<String, String> q, long now) {
        ObjectNode d = JSON.objectNode();
        ArrayNode list = d.putArray("message_list");
        if (user == null) {
            return fail("请先登录", d);
        }
        makeMessages(user, now);
        List<Message> all = new ArrayList<>(user.messages.values());
        all.sort(Comparator.comparingLong((Message m) -> m.time).thenComparing(m -> m.id).reversed());
        int from = Math.max(0, intParam(q, "rn", 0)), ps = Math.max(1, intParam(q, "ps", 100));
        for (Message m : all.subList(Math.min(from, all.size()), Math.min(all.size(), from + ps))) {
            ObjectNode item = list.addObject().put("id", m.id).put("addtime", String.valueOf(m.time))
                    .put("hasread", m.read ? 1 : 0).put("message", m.text);
            item.putObject("extra").put("flightNo", m.flightNo);
        }
        return ok(d);
    }
}
