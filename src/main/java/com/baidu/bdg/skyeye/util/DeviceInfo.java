/*
 * Gathers app, phone, network and screen details into public static fields that the rest of the
 * app reads as shared process-wide state. collectDeviceInfo fills the version, telephony
 * identifiers, MAC address, cell id, phone number and debug flag, then loads the channel from an
 * asset, fills the icon map and sets clientId. initScreenSize is a separate call because it needs
 * an Activity's window manager. Missing permissions or files are caught and leave earlier values
 * or defaults in place. The private helpers read through the SkyeyeApplication singleton, so that
 * instance must exist before collectDeviceInfo runs.
 */
package com.baidu.bdg.skyeye.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.SkyeyeApplication;
import com.baidu.mobstat.StatService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.HashMap;

public class DeviceInfo {

    public static String versionName;
    public static String versionCode;

    public static String deviceId;
    public static String simOperator;
    /**
     * Stays "unknown" until loadChannel reads a non-empty first line from channel.cfg; it then
     * holds the text after the first '=', which can be empty.
     */
    public static String channel = "unknown";
    public static String subscriberId;
    public static String macAddress;
    /**
     * Set by initScreenSize as width then height in pixels, e.g. "1080*1920".
     */
    public static String screenResolution;
    public static String cellId;
    public static String phoneNumber;
    /**
     * The short and long sides do not depend on orientation, and both stay 0 until initScreenSize
     * measures the display.
     */
    public static int screenShortSide;
    public static int screenLongSide;
    public static int statusBarHeight;
    public static String clientId;
    public static boolean debuggable = false;

    /**
     * Filled by initIconMap; put overwrites an existing key, so calling it again leaves the same
     * entries.
     */
    public static HashMap<String, Integer> iconResources = new HashMap<String, Integer>();

    public static String displayName;
    public static String bduss;
    public static String portraitUrl;
    public static String uid;
    public static String pushUid;

    public static Toast toast;

    /**
     * A null context returns at once without touching any field.
     */
    public static void collectDeviceInfo(Context context) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            // If the package lookup throws NameNotFoundException, every version and telephony read
            // below is skipped, but loadChannel, initIconMap and clientId still run.
            pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;

            // Stored as text so it can sit beside versionName.
            versionCode = String.valueOf(pi.versionCode);

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone permission these reads throw SecurityException and leave their
            // fields as they were.
            try {
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // Unlike the reads around it, this call has no SecurityException guard.
            simOperator = tm.getSimOperator();
            // The MAC is read before the empty check so that it can stand in for a null or empty
            // device id; getMacAddress gives "000000" when there is no WifiManager or connection
            // info.
            macAddress = getMacAddress();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = macAddress;
            }
            try {
                subscriberId = tm.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            try {
                CellLocation cellLocation = tm.getCellLocation();
                if (null != cellLocation) {
                    // GSM gives its cell id and CDMA its base station id; any other location type
                    // leaves cellId unchanged.
                    if (cellLocation instanceof GsmCellLocation) {
                        // The cast reads the location a second time, which is why it is
                        // null-checked again.
                        GsmCellLocation gsm = (GsmCellLocation) tm.getCellLocation();
                        if (null != gsm) {
                            cellId = String.valueOf(gsm.getCid());
                        }
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        CdmaCellLocation cdma = (CdmaCellLocation) tm.getCellLocation();
                        if (null != cdma) {
                            cellId = String.valueOf(cdma.getBaseStationId());
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // Gives at most the last 11 characters of the line number, or null.
            phoneNumber = getPhoneNumber();
            debuggable = isDebuggable();
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        // The channel is loaded even when the package lookup failed.
        loadChannel(context);
        initIconMap();

        clientId = com.baidu.android.a.d.a.a(context);
    }

    /**
     * Reads only the first line of the channel.cfg asset and keeps the text after its first '='.
     * With no '=', indexOf returns -1 and the whole line is kept. For example, "channel=store" and
     * "store" both give "store". Only a non-empty result is passed to StatService.setAppChannel. A
     * missing asset or read error is logged, and channel keeps its earlier value.
     */
    public static void loadChannel(Context context) {
        BufferedReader bufferedReader = null;
        try {
            // 获取推广渠道
            bufferedReader = new BufferedReader(new InputStreamReader(context.getResources().getAssets()
                    .open("channel.cfg")));
            // 从文件中读取推广渠道
            String channelstr = bufferedReader.readLine();
            if ((channelstr == null) || (channelstr.length() <= 0)) {
                Log.e("channel.name", "can not find channel name");
            } else {
                channel = channelstr.substring(channelstr.indexOf("=") + 1);
                if (channel.length() == 0) {
                    Log.e("channel.name", "can not find channel name");
                } else {
                    StatService.setAppChannel(context, channel, true);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("channel.name", "can not find channel name");
        } finally {
            // The reader is closed in finally so it is released even when open succeeded and
            // readLine threw.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Maps two-character upper-case codes to drawable ids. Lookups are case-sensitive, and get
     * returns null for an unknown code, so a caller that unboxes the result to int must check for
     * null first.
     */
    public static void initIconMap() {
        iconResources.put("3K", R.drawable._3k);
        iconResources.put("3U", R.drawable._3u);
        iconResources.put("5J", R.drawable._5j);
        iconResources.put("8L", R.drawable._8l);
        iconResources.put("9C", R.drawable._9c);
        iconResources.put("9W", R.drawable._9w);
        iconResources.put("AA", R.drawable.aa);
        iconResources.put("AC", R.drawable.ac);
        iconResources.put("AE", R.drawable.ae);
        iconResources.put("AF", R.drawable.af);
        iconResources.put("AH", R.drawable.ah);
        iconResources.put("AI", R.drawable.ai);
        iconResources.put("AK", R.drawable.ak);
        iconResources.put("AM", R.drawable.am);
        iconResources.put("AY", R.drawable.ay);
        iconResources.put("B7", R.drawable.b7);
        iconResources.put("BA", R.drawable.ba);
        iconResources.put("BG", R.drawable.bg);
        iconResources.put("BK", R.drawable.bk);
        iconResources.put("BR", R.drawable.br);
        iconResources.put("BX", R.drawable.bx);
        iconResources.put("CA", R.drawable.ca);
        iconResources.put("CI", R.drawable.ci);
        iconResources.put("CN", R.drawable.cn);
        iconResources.put("CX", R.drawable.cx);
        iconResources.put("CZ", R.drawable.cz);
        iconResources.put("DL", R.drawable.dl);
        iconResources.put("DT", R.drawable.dt);
        iconResources.put("EK", R.drawable.ek);
        iconResources.put("ET", R.drawable.et);
        iconResources.put("EU", R.drawable.eu);
        iconResources.put("EY", R.drawable.ey);
        iconResources.put("FE", R.drawable.fe);
        iconResources.put("FJ", R.drawable.fj);
        iconResources.put("FM", R.drawable.fm);
        iconResources.put("G5", R.drawable.g5);
        iconResources.put("GA", R.drawable.ga);
        iconResources.put("GE", R.drawable.ge);
        iconResources.put("GJ", R.drawable.gj);
        iconResources.put("GS", R.drawable.gs);
        iconResources.put("HA", R.drawable.ha);
        iconResources.put("HM", R.drawable.hm);
        iconResources.put("HO", R.drawable.ho);
        iconResources.put("HU", R.drawable.hu);
        iconResources.put("HX", R.drawable.hx);
        iconResources.put("IR", R.drawable.ir);
        iconResources.put("J2", R.drawable.j2);
        iconResources.put("JD", R.drawable.jd);
        iconResources.put("JL", R.drawable.jl);
        iconResources.put("JR", R.drawable.jr);
        iconResources.put("JW", R.drawable.jw);
        iconResources.put("KA", R.drawable.ka);
        iconResources.put("KC", R.drawable.kc);
        iconResources.put("KE", R.drawable.ke);
        iconResources.put("KL", R.drawable.kl);
        iconResources.put("KN", R.drawable.kn);
        iconResources.put("KQ", R.drawable.kq);
        iconResources.put("KY", R.drawable.ky);
        iconResources.put("LH", R.drawable.lh);
        iconResources.put("LJ", R.drawable.lj);
        iconResources.put("LO", R.drawable.lo);
        iconResources.put("LX", R.drawable.lx);
        iconResources.put("LY", R.drawable.ly);
        iconResources.put("MF", R.drawable.mf);
        iconResources.put("MH", R.drawable.mh);
        iconResources.put("MI", R.drawable.mi);
        iconResources.put("MK", R.drawable.mk);
        iconResources.put("MM", R.drawable.mm);
        iconResources.put("MS", R.drawable.ms);
        iconResources.put("MU", R.drawable.mu);
        iconResources.put("NH", R.drawable.nh);
        iconResources.put("NS", R.drawable.ns);
        iconResources.put("NX", R.drawable.nx);
        iconResources.put("NZ", R.drawable.nz);
        iconResources.put("OK", R.drawable.ok);
        iconResources.put("OM", R.drawable.om);
        iconResources.put("OQ", R.drawable.oq);
        iconResources.put("OS", R.drawable.os);
        iconResources.put("OX", R.drawable.ox);
        iconResources.put("OZ", R.drawable.oz);
        iconResources.put("PG", R.drawable.pg);
        iconResources.put("PK", R.drawable.pk);
        iconResources.put("PN", R.drawable.pn);
        iconResources.put("PR", R.drawable.pr);
        iconResources.put("QF", R.drawable.qf);
        iconResources.put("QR", R.drawable.qr);
        iconResources.put("QV", R.drawable.qv);
        iconResources.put("QW", R.drawable.qw);
        iconResources.put("S7", R.drawable.s7);
        iconResources.put("SA", R.drawable.sa);
        iconResources.put("SC", R.drawable.sc);
        iconResources.put("SK", R.drawable.sk);
        iconResources.put("SQ", R.drawable.sq);
        iconResources.put("SU", R.drawable.su);
        iconResources.put("SV", R.drawable.sv);
        iconResources.put("SZ", R.drawable.sz);
        iconResources.put("TG", R.drawable.tg);
        iconResources.put("TK", R.drawable.tk);
        iconResources.put("TR", R.drawable.tr);
        iconResources.put("TV", R.drawable.tv);
        iconResources.put("TZ", R.drawable.tz);
        iconResources.put("UA", R.drawable.ua);
        iconResources.put("UL", R.drawable.ul);
        iconResources.put("UO", R.drawable.uo);
        iconResources.put("UQ", R.drawable.uq);
        iconResources.put("VN", R.drawable.vn);
        iconResources.put("VS", R.drawable.vs);
        iconResources.put("W5", R.drawable.w5);
        iconResources.put("Z2", R.drawable.z2);
        iconResources.put("ZH", R.drawable.zh);
    }

    /**
     * After any call has measured a non-zero side, later calls return at once. A later call with a
     * different Activity or rotation does not re-measure.
     */
    public static void initScreenSize(Activity context) {
        if ((screenLongSide > 0) || (screenShortSide > 0)) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenResolution = dm.widthPixels + "*" + dm.heightPixels;
        // A square screen uses its width as the short side. A landscape 1920x1080 display gives
        // short side 1080 and long side 1920, while screenResolution keeps "1920*1080".
        if (dm.heightPixels >= dm.widthPixels) {
            screenShortSide = dm.widthPixels;
            screenLongSide = dm.heightPixels;
        } else {
            screenShortSide = dm.heightPixels;
            screenLongSide = dm.widthPixels;
        }
        // Measured through the Activity, which is also a Context.
        statusBarHeight = getStatusBarHeight(context);
    }

    /**
     * Looks up the public field status_bar_height on the framework's internal dimen resource class
     * by reflection. Its value is taken as a resource id and converted to pixels for this context.
     * Any exception, such as the class or field being absent, makes the result 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    private static boolean isDebuggable() {
        // True only when the FLAG_DEBUGGABLE bit is set in the application's flags.
        return (SkyeyeApplication.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static String getMacAddress() {
        WifiManager wifiMgr = (WifiManager) SkyeyeApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                return wifiInfo.getMacAddress();
            }
        }
        return "000000";
    }

    /**
     * A SecurityException or a null or empty number gives null. A number of 11 or more characters
     * keeps its last 11: "+4412345678901" (14 characters) becomes "12345678901". Shorter numbers
     * are returned unchanged.
     */
    private static String getPhoneNumber() {
        String phoneNumber = null;
        TelephonyManager tm = (TelephonyManager) SkyeyeApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        try {
            phoneNumber = tm.getLine1Number();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            Log.i("contactmatch", "getPhoneNumber number found");
            if (phoneNumber.length() >= 11) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - 11, phoneNumber.length());
            }
        } else {
            phoneNumber = null;
        }
        return phoneNumber;
    }
}
