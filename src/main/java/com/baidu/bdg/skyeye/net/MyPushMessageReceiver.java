/*
 * Push receiver that registers the device's push user id and opens flight details from
 * notification payloads. Only two overrides have bodies. One stores a successful user id and
 * passes it to ApiRequests.updateUserPushInfo. The other reads flightNo and pushTime from the
 * custom JSON.
 */
package com.baidu.bdg.skyeye.net;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.bdg.skyeye.dao.ErrorInfo;
import com.baidu.bdg.skyeye.ui.FlightDetailActivity;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends FrontiaPushMessageReceiver {


    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

    @Override
    public void a(Context context, int errorCode, String appid,
                           String userId, String channelId, String requestId) {
        // Only an error code of 0 with a non-empty user id is stored and sent; other results are
        // ignored.
        if (errorCode == 0 && userId != null && !userId.isEmpty()) {
            DeviceInfo.pushUid = userId;

            PushBindListener listener = new PushBindListener();
            ApiRequests.updateUserPushInfo(true, "", DeviceInfo.pushUid, listener, ErrorInfo.class);
        }
    }

    @Override
    public void a(Context context, String message, String customContent) {
    }

    @Override
    public void a(Context context, String title, String description, String custom) {
        if (custom != null && !TextUtils.isEmpty(custom)) {
            try {
                JSONObject extra = new JSONObject(custom);
                // A missing or zero pushTime falls back to the current epoch time in seconds.
                int timestamp = 0;
                if (!extra.isNull("pushTime")) {
                    timestamp = extra.getInt("pushTime");
                }

                // Without flightNo nothing opens, and malformed JSON is only printed by the catch.
                if (!extra.isNull("flightNo")) {
                    String flightNo = extra.getString("flightNo");
                    FlightDetailActivity.launchWithDate(context, flightNo,
                            timestamp == 0 ? Calendar.getInstance().getTimeInMillis() / 1000L : timestamp, true);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This and the remaining overrides have empty bodies, so those callbacks do nothing.
     */
    @Override
    public void a(Context context, int errorCode, List<String> successTags,
                           List<String> failTags, String requestId) {
    }

    @Override
    public void b(Context context, int errorCode, List<String> successTags,
                             List<String> failTags, String requestId) {
    }

    @Override
    public void a(Context context, int errorCode, List<String> tags,
                               String requestId) {
    }

    @Override
    public void a(Context context, int errorCode, String requestId) {
    }

}
