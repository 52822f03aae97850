/*
 * Static helpers shared across the app: network state, a location saved in default
 * SharedPreferences, icon and compass-direction lookups, unit and pixel conversions, time
 * formatting, cache directories, manifest meta-data, and login and push syncing. Many of them call
 * SkyeyeApplication.getInstance(), so they need the application to exist first.
 * refreshSessionAndPush copies account session values into DeviceInfo's static fields, which
 * ApiRequests.commonParams reads on every request, and on logout sends an unbind through
 * ApiRequests. showToast passes its work to ToastRunnable on the main handler.
 */
package com.baidu.bdg.skyeye.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.PushManager;
import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.SkyeyeApplication;
import com.baidu.bdg.skyeye.dao.ErrorInfo;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.sapi2.SapiAccountManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MethodUtils {

    public enum UnitMode {
        metricunit, // metric unit
        englishunit // english unit
    }

    public static boolean isNetworkAvailable() {
        Context context = SkyeyeApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which gives false.
        return activeNetwork != null && activeNetwork.isAvailable();
    }

    public static void saveCurrentLocation(String lat, String lon, String radius) {
        // 存取当前定位结果
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                SkyeyeApplication.getInstance()).edit();
        // The getters below read these exact key strings, so renaming a key here loses previously
        // saved values. commit writes synchronously.
        editor.putString("current_latitue", lat);
        editor.putString("current_longtitude", lon);
        editor.putString("current_radius", radius);
        editor.commit();
    }

    public static String getCurrentLatitude() {
        // Returns "" when no location has been saved.
        return PreferenceManager.getDefaultSharedPreferences(SkyeyeApplication.getInstance())
                .getString("current_latitue", "");
    }

    public static String getCurrentLongitude() {
        return PreferenceManager.getDefaultSharedPreferences(SkyeyeApplication.getInstance())
                .getString("current_longtitude", "");
    }

    public static String getCurrentRadius() {
        return PreferenceManager.getDefaultSharedPreferences(SkyeyeApplication.getInstance())
                .getString("current_radius", "");
    }

    public static int getIconResource(String name) {
        // Fills the map on first use, or again if it is null or empty.
        if (DeviceInfo.iconResources == null || DeviceInfo.iconResources.isEmpty()) {
            DeviceInfo.initIconMap();
        }
        // A name not in the map falls back to R.drawable.unknow.
        return DeviceInfo.iconResources.get(name) != null ? DeviceInfo.iconResources.get(name)
                : R.drawable.unknow;
    }

    public static String getDirectionName(float direction) {
        // The eight sectors split 360 degrees, each with an open lower bound and an inclusive
        // upper bound. For example, 338 gives 西北 and 338.5 gives 北. Any value at or below 20,
        // including a negative one, or any value above 338, including one above 360, gives 北. Only
        // NaN fails every test and returns "".
        if (direction > 338 || direction <= 20) {
            return "北";
        } else if (direction > 20 && direction <= 68) {
            return "东北";
        } else if (direction > 68 && direction <= 112) {
            return "东";
        } else if (direction > 112 && direction <= 158) {
            return "东南";
        } else if (direction > 158 && direction <= 202) {
            return "南";
        } else if (direction > 202 && direction <= 247) {
            return "西南";
        } else if (direction > 247 && direction <= 293) {
            return "西";
        } else if (direction > 293 && direction <= 338) {
            return "西北";
        } else {
            return "";
        }

    }

    /**
     * 海里转公里
     */
    public static int nauticalMilesToKm(int speed) {
        // The cast truncates, so 100 becomes 185 rather than 185.2.
        return (int) (speed * 1.852);
    }

    /**
     * 英尺转米
     */
    public static int feetToMeters(int height) {
        // Truncates, so 1000 becomes 304 rather than 304.8.
        return (int) (height * 0.3048);
    }

    /**
     * 刷新用户信息和推送信息
     */

    public static void refreshSessionAndPush(Context context) {
        // While logged in, copies the display name, bduss and uid from the session into DeviceInfo
        // and starts push with the manifest's api_key meta-data value.
        if (SapiAccountManager.getInstance().isLogin()) {
            DeviceInfo.displayName = SapiAccountManager.getInstance().getSession("displayname");
            DeviceInfo.bduss = SapiAccountManager.getInstance().getSession("bduss");
            PushManager.startWork(context.getApplicationContext(), 0,
                    MethodUtils.getMetaData(context, "api_key"));
            DeviceInfo.uid = SapiAccountManager.getInstance().getSession("uid");
        } else {
            // Unbinds the stored pushUid before it is cleared, since the request needs that value.
            if (DeviceInfo.pushUid != null) {
                EmptyErrorListener errorListener = new EmptyErrorListener();
                ApiRequests.updateUserPushInfo(false, "", DeviceInfo.pushUid, errorListener,
                        ErrorInfo.class);
                DeviceInfo.pushUid = null;
            }
            DeviceInfo.uid = null;
            DeviceInfo.displayName = null;
            DeviceInfo.bduss = null;
            DeviceInfo.portraitUrl = null;
            PushManager.stopWork(context);
        }

    }

    public static int getFlightStatusIcon(int statusCode) {
        int icon = 0;
        // Any code not listed, such as 4 or -1, gets flight_status_7.
        switch (statusCode) {
            case 0:
                icon = R.drawable.flight_status_3;
                break;
            case 1:
                icon = R.drawable.flight_status_9;
                break;
            case 2:
                icon = R.drawable.flight_status_2;
                break;
            case 3:
                icon = R.drawable.flight_status_8;
                break;
            case 5:
                icon = R.drawable.flight_status_6;
                break;
            case 6:
                icon = R.drawable.flight_status_5;
                break;
            case 7:
                icon = R.drawable.flight_status_4;
                break;
            case 8:
                icon = R.drawable.flight_status_10;
                break;
            case 9:
                icon = R.drawable.flight_status_1;
                break;
            default:
                icon = R.drawable.flight_status_7;
                break;
        }
        return icon;
    }

    public static int findBackCameraId() {
        int cameraId = -1;
        // Search for the back facing camera
        // get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        // for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            // There is no break, so the last back-facing camera index wins; the result stays -1
            // when there is none.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
        }
        return cameraId;
    }

    public static LatLng convertFromGps(LatLng llt) {
        CoordinateConverter converter = new CoordinateConverter();
        // Converts a GPS coordinate to the map SDK's own coordinate system.
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(llt);
        return converter.convert();
    }

    public static String getCacheDirPath(String name) {
        File file = null;
        // do/while(false) runs once. The external cache is tried first and the internal cache
        // second; null is returned only when neither gives a readable and writable directory.
        do {
            file = SkyeyeApplication.getInstance().getExternalCacheDir();
            if (file != null) {
                File dir = new File(file, name);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The result of mkdirs is not checked; the canRead and canWrite tests decide
                // whether the path is usable.
                if (dir.canRead() && dir.canWrite()) {
                    return dir.getAbsolutePath();
                }
            }
            file = SkyeyeApplication.getInstance().getCacheDir();
            if (file != null) {
                File dir = new File(file, name);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (dir.canRead() && dir.canWrite()) {
                    return dir.getAbsolutePath();
                }
            }
        } while (false);
        return null;
    }

    public static void showToast(CharSequence message, boolean longDuration) {
        ToastRunnable toastRunnable = new ToastRunnable(message, longDuration);
        SkyeyeApplication.getMainHandler().post(toastRunnable);
    }

    public static int dpToPx(float dpValue) {
        final float scale = SkyeyeApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest integer: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(float pxValue) {
        final float scale = SkyeyeApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /** Rounds a size that getDimension already gave in pixels. */
    public static int dimenToPx(float px) {
        // Rounds to nearest for non-negative sizes, e.g. 2.5 becomes 3.
        return (int) (px + 0.5f);
    }

    public static int spToPx(float spValue) {
        final float scale = SkyeyeApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting, unlike density.
        return (int) (spValue * scale + 0.5f);
    }

    public static String formatTime(long timestamp, String tz, boolean display) {
        String result = "";
        do {
            // A zero timestamp shows "--:--" and no zone suffix.
            if (0 == timestamp) {
                result = "--:--";
                break;
            }
            // A null, empty or "None" zone uses the device's default zone.
            if (isBlankOrNone(tz)) {
                result = formatHourMinute(timestamp);
                break;
            }
            // timezone -> "+08:00" or "+8:00"
            String tzh = tz.replace(" ", "");
            // An offset with no minutes gets ":00", so "+8" becomes "GMT+8:00".
            // TimeZone.getTimeZone returns GMT for an ID it cannot parse.
            if (tzh.indexOf(":") == -1) {
                tzh += ":00";
            }

            TimeZone timeZone = TimeZone.getTimeZone("GMT" + tzh);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            simpleDateFormat.setTimeZone(timeZone);
            result = simpleDateFormat.format(new Date(timestamp));

            // add TimeZone info
            if (display) {
                // Appends the zone string as given with spaces removed, not the padded form, e.g.
                // "14:05 +8".
                result += " " + tz.replace(" ", "");
            }
        } while (false);
        return result;
    }

    public static String formatHourMinute(long timestamp) {
        // Formats in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(new Date(timestamp));
    }

    public static boolean isBlankOrNone(String s) {
        // The literal "None" counts as blank, the same as null or "".
        return null == s || s.equals("") || s.equals("None");
    }

    public static String getMetaData(Context ctx, String key) {
        do {
            // A null context or key returns null without a package lookup.
            if (null == ctx || null == key) {
                break;
            }

            try {
                ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
                        ctx.getPackageName(), PackageManager.GET_META_DATA);

                Bundle bundle = null;
                if (null != ai) {
                    bundle = ai.metaData;
                }

                if (null != bundle) {
                    // A key that is absent from the bundle returns null.
                    return bundle.getString(key);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        } while (false);

        return null;
    }

    public static int nextPowerOfTwo(int value) {
        int ret = 1;
        while (true) {
            // Returns the smallest power of two strictly greater than value, starting from 2: 0
            // gives 2, 8 gives 16, and 9 gives 16.
            if ((int) Math.pow(2, ret) > value) {
                return (int) Math.pow(2, ret);
            }
            ++ret;
        }
    }
}
