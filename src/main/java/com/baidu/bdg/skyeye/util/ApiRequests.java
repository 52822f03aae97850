/*
 * Builds GET URLs for the flight-tracking backend and queues them as Gson-parsed Volley requests.
 * Every public method starts from commonParams(), which adds a fresh millisecond timestamp, device
 * fields and, when set, the bduss session value. It then adds its endpoint's own parameters, turns
 * the map into a query string with buildUrl against baseUrl, and wraps it in a GsonRequest with
 * the caller's listener and target class. send hands that request to the shared RequestManager
 * queue. Results reach callers only through the listeners; no method returns data. The search and
 * city-suggestion requests carry fixed tags so cancelSearch and cancelCitySearch can drop them.
 */
package com.baidu.bdg.skyeye.util;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.AddFollowResult;
import com.baidu.bdg.skyeye.dao.ErrorInfo;
import com.baidu.bdg.skyeye.dao.FlightAirLineInfo;
import com.baidu.bdg.skyeye.dao.FlightCount;
import com.baidu.bdg.skyeye.dao.FlightInfoByRadius;
import com.baidu.bdg.skyeye.dao.FlightSniff;
import com.baidu.bdg.skyeye.dao.FlyingFlightInfo;
import com.baidu.bdg.skyeye.dao.FollowInfo;
import com.baidu.bdg.skyeye.dao.PushMessageListInfo;
import com.baidu.bdg.skyeye.dao.SearchCitySug;
import com.baidu.bdg.skyeye.dao.SearchInfo;
import com.baidu.bdg.skyeye.dao.UnreadMsgCountInfo;
import com.baidu.bdg.skyeye.dao.UpdateInfo;
import com.baidu.bdg.skyeye.net.GsonRequest;
import com.baidu.bdg.skyeye.net.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ApiRequests {

    /**
     * Public and mutable; buildUrl reads it on each call, so a new value affects only requests
     * built after the change.
     */
    public static String baseUrl = "https://api.flightwatch.example";

    public static String testBaseUrl = "http://test.flightwatch.example:8456";

    /**
     * pn and ps are sent as decimal strings under the same names, and the caller's tag goes to the
     * GsonRequest constructor with the listener.
     */
    public static void getFollowList(int pn, int ps, Response.Listener<FollowInfo> listener,
                                     Class<FollowInfo> clazz, String tag) {
        Map<String, String> params = commonParams();
        params.put("pn", pn + "");
        params.put("ps", ps + "");
        String url = buildUrl("/api/get_follow_list", params);
        GsonRequest req = new GsonRequest<FollowInfo>(url, listener, clazz, tag);
        send(req);
    }

    public static void getRealtimeFlightsCount(Response.Listener<FlightCount> listener,
                                               Class<FlightCount> clazz) {
        Map<String, String> params = commonParams();
        String url = buildUrl("/api/get_realtime_flights_count", params);
        GsonRequest req = new GsonRequest<FlightCount>(url, listener, clazz);
        send(req);
    }

    public static void getFlightSniffByRadar(String location, int radius,
                                             Response.Listener<FlightSniff> listener, Class<FlightSniff> clazz) {
        Map<String, String> params = commonParams();
        // The location string is sent as given, with no formatting, unlike
        // getFlightsByLocationRadius, which builds it from two numbers.
        params.put("location", location);
        params.put("radius", radius + "");
        String url = buildUrl("/api/get_flight_active_list_by_radar", params);
        GsonRequest req = new GsonRequest<FlightSniff>(url, listener, clazz);
        send(req);
    }

    public static void deleteFollowById(String followId,
                                        Response.Listener<FollowInfo.DeleteFollowInfo> listener,
                                        Class<FollowInfo.DeleteFollowInfo> clazz) {
        Map<String, String> params = commonParams();
        params.put("follow_id", followId);
        String url = buildUrl("/api/del_follow_by_id", params);
        GsonRequest req = new GsonRequest<FollowInfo.DeleteFollowInfo>(url, listener,
                clazz);
        send(req);
    }

    public static void getFlightDetail(String flightNo,
                                       Response.Listener<FlightAirLineInfo> listener, Class<FlightAirLineInfo> clazz) {
        // -1 is not above zero, so getFlightDetailByNo omits the datetime parameter and sends only
        // the flight number.
        getFlightDetailByNo(flightNo, -1, listener, clazz);
    }

    public static void getFlightDetailByNo(String flightNo, long datetime,
                                           Response.Listener<FlightAirLineInfo> listener, Class<FlightAirLineInfo> clazz) {
        Map<String, String> params = commonParams();
        params.put("flight_no", flightNo);
        // Only a positive datetime is added; zero or a negative value leaves the parameter out of
        // the URL.
        if (datetime > 0) {
            params.put("datetime", String.valueOf(datetime));
        }
        String url = buildUrl("/api/get_flight_detail_by_no", params);
        GsonRequest req = new GsonRequest<FlightAirLineInfo>(url, listener, clazz);
        send(req);
    }

    public static void checkAppUpdate(String plat, String version, Response.Listener<UpdateInfo> listener,
                                      Response.ErrorListener errorListener, Class<UpdateInfo> clazz) {
        Map<String, String> params = commonParams();
        params.put("plat", plat);
        // The value sent here comes from DeviceInfo.versionCode, the same value commonParams
        // already puts under versioncode.
        params.put("version", DeviceInfo.versionCode);
        String url = buildUrl("/update/check_app_update", params);
        // This constructor also takes an error listener; only this method,
        // getFlightsByLocationRadius and addFollow pass one.
        GsonRequest req = new GsonRequest<UpdateInfo>(url, listener, clazz, errorListener);
        send(req);
    }

    public static void getFlyingFlightsByCoordinates(String bounds, int isInternational,
                                                     boolean isFirstRequest, Response.Listener<FlyingFlightInfo> listener,
                                                     Class<FlyingFlightInfo> clazz) {
        Map<String, String> params = commonParams();
        params.put("bounds", bounds);
        params.put("isInternational", String.valueOf(isInternational));
        // Booleans become "true" or "false" here, while searchFlights encodes its flag as "1" or
        // "0".
        params.put("_isFirstRequest", String.valueOf(isFirstRequest));
        String url = buildUrl("/api/get_flight_active_list_by_coordinatelist", params);
        GsonRequest req = new GsonRequest<FlyingFlightInfo>(url, listener, clazz);
        send(req);
    }

    public static void searchFlights(String flightNo, Date date, boolean isairport, String depcode, String destcode,
                                     Response.Listener<SearchInfo> listener, Class<SearchInfo> clazz) {
        Map<String, String> params = commonParams();
        params.put("flight_no", flightNo);
        // Date.getTime() is in milliseconds, so dividing by 1000 sends whole Unix seconds, e.g.
        // 1500000000123 becomes 1500000000. A null date throws NullPointerException before any
        // request is built.
        params.put("flight_date", String.valueOf(date.getTime() / 1000));
        params.put("isairport", isairport ? "1" : "0");
        params.put("depcode", depcode);
        params.put("destcode", destcode);
        String url = buildUrl("/api/get_flight_info_list_by_search_v2", params);
        GsonRequest req = new GsonRequest<SearchInfo>(url, listener, clazz);
        // cancelSearch cancels by this same tag, so changing one string without the other stops
        // cancellation working.
        req.setTag("search");
        send(req);
    }

    public static void cancelSearch() {
        // Drops queued requests tagged "search", the tag searchFlights sets.
        RequestManager.getInstance().cancelAll("search");
    }

    public static void searchCity(String city, Response.Listener<SearchCitySug> listener,  Class<SearchCitySug> clazz) {
        Map<String, String> params = commonParams();
        params.put("wd", city);
        params.put("json", "1");
        String url = buildUrl("/api/sug", params);
        GsonRequest req = new GsonRequest<SearchCitySug>(url, listener, clazz);
        // A tag separate from "search", matched by cancelCitySearch.
        req.setTag("search.city");
        send(req);
    }

    public static void cancelCitySearch() {
        RequestManager.getInstance().cancelAll("search.city");
    }

    public static void getFlightsByLocationRadius(Double lon, Double lat, int radius,
                                                  Response.Listener<FlightInfoByRadius> listener, Class<FlightInfoByRadius> clazz,
                                                  Response.ErrorListener errorListener) {
        Map<String, String> params = commonParams();
        // Locale.US keeps '.' as the decimal separator, and %f gives six decimals with longitude
        // first: lon 116.4, lat 39.9 becomes "116.400000,39.900000".
        params.put("location", String.format(Locale.US, "%f,%f", lon, lat));
        params.put("radius", String.valueOf(radius));
        String url = buildUrl("/api/get_flight_info_list_by_location_radius", params);
        GsonRequest req = new GsonRequest<FlightInfoByRadius>(
                url,
                listener,
                clazz,
                errorListener
        );
        send(req);

    }

    public static void addFollow(long date, String no, Response.Listener<AddFollowResult> listener,
                                 Class<AddFollowResult> clazz, Response.ErrorListener errorListener) {
        Map<String, String> params = commonParams();
        params.put("flight_no", no);
        // The date is sent unconverted, unlike searchFlights, which divides milliseconds by 1000.
        params.put("flight_date", String.valueOf(date));
        String url = buildUrl("/api/add_follow_by_no_date", params);
        GsonRequest req = new GsonRequest(url,
                listener,
                clazz,
                errorListener
        );
        send(req);
    }

    public static void updateUserPushInfo(boolean enable, String deviceToken, String pushUid,
                                          Response.Listener<ErrorInfo> listener, Class<ErrorInfo> clazz) {
        Map<String, String> params = commonParams();
        // enable picks "bind" or "unbind"; MethodUtils.refreshSessionAndPush calls this with false
        // and an empty token when the user is logged out.
        params.put("act", enable ? "bind" : "unbind");
        params.put("device_token", deviceToken);
        params.put("push_uid", pushUid);
        params.put("plat", "android");
        String url = buildUrl("/api/update_user_info", params);
        GsonRequest req = new GsonRequest(
                url,
                listener,
                clazz
        );
        send(req);

    }

    public static void deleteMessages(ArrayList<String> messageIds, Response.Listener<ErrorInfo> listener,
                                      Class<ErrorInfo> clazz) {
        Map<String, String> params = commonParams();
        // An empty list sends nothing, so the listener is never called.
        if (!messageIds.isEmpty()) {
            String ids = new String();
            // Joins the ids with commas and no trailing separator, e.g. ["a", "b", "c"] becomes
            // "a,b,c".
            for (String id : messageIds) {
                if (!ids.isEmpty()) {
                    ids += ",";
                }
                ids += id;
            }
            params.put("message_id", ids);
            String url = buildUrl("/api/del_message_by_id", params);
            GsonRequest req = new GsonRequest(
                    url,
                    listener,
                    clazz
            );
            send(req);
        }
    }

    //标记一个消息已读
    public static void markMessageRead(String messageId, Response.Listener<ErrorInfo> listener, Class<ErrorInfo> clazz) {
        Map<String, String> params = commonParams();
        params.put("message_id", messageId);
        String url = buildUrl("/api/read_message_by_id", params);
        GsonRequest req = new GsonRequest(
                url,
                listener,
                clazz
        );
        send(req);
    }

    public static void getUnreadMessageCount(Response.Listener<UnreadMsgCountInfo> listener,
                                             Class<UnreadMsgCountInfo> clazz) {
        Map<String, String> params = commonParams();
        String url = buildUrl("/api/get_unread_message_count", params);
        GsonRequest req = new GsonRequest(url, listener, clazz);
        send(req);
    }

    public static void getMessageList(String gt, int ps, String rn, Response.Listener<PushMessageListInfo> listener,
                                      Class<PushMessageListInfo> clazz, String tag) {
        Map<String, String> params = commonParams();
        params.put("gt", gt);
        params.put("ps", String.valueOf(ps));
        params.put("rn", rn);
        String url = buildUrl("/api/get_message_list", params);
        GsonRequest req = new GsonRequest(url, listener, clazz, tag);
        send(req);
    }

    /**
     * Turns path and parameters into a full GET URL: baseUrl + path + '?' + key=value pairs joined
     * by '&'.
     */
    private static String buildUrl(String path, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(baseUrl + path);
        sb.append('?');
        // HashMap iteration order is not fixed, so parameter order in the URL can vary. Only
        // values are URL-encoded, e.g. "a b" becomes "a+b", and a null value is written as the
        // text "null".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                sb.append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8")).append('&');
            } catch (UnsupportedEncodingException e) {
            }
        }
        // Removes the last '&'. With an empty map it would remove the '?', but commonParams always
        // supplies entries.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Every request in this class goes through this single call to the shared RequestManager
     * queue.
     */
    private static <T> void send(Request<T> req) {
        RequestManager.getInstance().addToRequestQueue(req);
    }

    /**
     * Returns a new map on each call, so parameters one method adds never appear in another
     * request.
     */
    private static Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<String, String>();
        // The current millisecond time under "_" makes each URL differ from the previous one.
        params.put("_", System.currentTimeMillis() + "");
        params.put("imei", DeviceInfo.deviceId);
        // Concatenating with "" turns a null subscriberId into the text "null" instead of a null
        // value.
        params.put("imsi", DeviceInfo.subscriberId + "");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("app_version", DeviceInfo.versionName);
        params.put("versioncode", DeviceInfo.versionCode);
        params.put("mac", DeviceInfo.macAddress);
        params.put("screen", DeviceInfo.screenResolution);
        params.put("telphoneType", "android" + "_=_" + Build.MODEL);
        params.put("channel", DeviceInfo.channel);
        params.put("device_id", DeviceInfo.clientId);
        // bduss is sent only when non-empty; refreshSessionAndPush sets it on login and clears it
        // on logout.
        if (!TextUtils.isEmpty(DeviceInfo.bduss)) {
            params.put("bduss", DeviceInfo.bduss);
        }
        return params;
    }
}
