// The offline-map download of a city, simulated, since the map SDK in use offers none: the progress (kept in the
// app's preferences) advances while started, and every status change is broadcast (ACTION, int extra
// MAP_OFFLINE_STATUS = the ordinal of SettingsActivity.MapOfflineStatus): downloading on start, complete at 100%,
// pause or nowifi when stopped.
package com.baidu.bdg.skyeye.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.baidu.bdg.skyeye.SkyeyeApplication;
import com.baidu.bdg.skyeye.ui.SettingsActivity.MapOfflineStatus;

public class BroadcastActions {

    public static final String ACTION = "com.baidu.bdg.skyeye.MAP_OFFLINE_STATUS";
    public static final String MAP_OFFLINE_STATUS = "map_offline_status";
    private static final String PREFS = "offline_map";
    /**
     * The only instance, so the running city and last status are shared by every caller.
     */
    private static final BroadcastActions instance = new BroadcastActions();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * -1 means no city is currently advancing.
     */
    private int runningCity = -1;
    private MapOfflineStatus status = MapOfflineStatus.pause;

    public static BroadcastActions getInstance() {
        return instance;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** On Wi-Fi with city 1's map not complete. */
    public static boolean canUpdate(Context context) {
        // Stored so that later getOfflineProgress and broadcast calls have a context.
        instance.context = context.getApplicationContext();
        // Only city 1 is checked here.
        return isWifiConnected(context) && instance.getOfflineProgress(1) < 100;
    }

    public void startUpdate(int city, Context context) {
        startEvent(city, context);
    }

    public void startEvent(final int city, Context context) {
        Context app = context.getApplicationContext();
        // True when this city's loop already runs on the same context. Then only the downloading
        // status is sent again and no second loop starts.
        boolean running = runningCity == city && app == this.context;
        this.context = app;
        // A finished map is reported as complete, and no loop is started.
        if (getOfflineProgress(city) >= 100) {
            broadcast(MapOfflineStatus.complete);
            return;
        }
        broadcast(MapOfflineStatus.downloading);
        if (!running) {
            runningCity = city;
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Ends the loop once stopEvent or a start for another city has changed
                    // runningCity. A tick that is already posted still fires once, but does
                    // nothing.
                    if (runningCity != city) {
                        return;
                    }
                    // Each 200 ms tick adds 2, capped at 100. From 0, a full map takes 50 ticks,
                    // about 10 seconds.
                    int progress = Math.min(100, getOfflineProgress(city) + 2);
                    BroadcastActions.this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putInt("city_" + city, progress).commit();
                    if (progress == 100) {
                        runningCity = -1;
                        broadcast(MapOfflineStatus.complete);
                    } else {
                        handler.postDelayed(this, 200);
                    }
                }
            }, 200);
        }
    }

    public void stopEvent(int city, Context context, MapOfflineStatus stopStatus) {
        this.context = context.getApplicationContext();
        if (runningCity == city) {
            runningCity = -1;
        }
        // Stopping a finished map reports complete instead of the given status.
        broadcast(getOfflineProgress(city) >= 100 ? MapOfflineStatus.complete : stopStatus);
    }

    public int getOfflineProgress(int city) {
        // Falls back to the application when no call has supplied a context yet.
        if (context == null) {
            context = SkyeyeApplication.getInstance();
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("city_" + city, 0);
    }

    /** The last status broadcast (complete once the map is whole). */
    public MapOfflineStatus getStatus(int city) {
        return getOfflineProgress(city) >= 100 ? MapOfflineStatus.complete : status;
    }

    private void broadcast(MapOfflineStatus s) {
        // Recorded before sending, so getStatus reflects it. setPackage keeps the broadcast within
        // this app.
        status = s;
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
                .putExtra(MAP_OFFLINE_STATUS, s.ordinal()));
    }
}
