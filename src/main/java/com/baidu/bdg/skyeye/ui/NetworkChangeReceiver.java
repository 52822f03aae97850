/*
 * On each connectivity change, acts only if the offline map auto-update setting is stored as
 * "true". It then starts event 1 when the active network is Wi-Fi, and otherwise stops it with the
 * nowifi status. OfflineMapSwitchListener writes the same preference key.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.net.BroadcastActions;

class NetworkChangeReceiver extends BroadcastReceiver {

    final HomeActivity activity;

    NetworkChangeReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This is null when there is no active network, which leads to the stop branch.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            String configFileName = context.getResources().getString(R.string.config_filename);
            String mapUpdateKey = context.getResources().getString(R.string.config_mapupdate_key);
            SharedPreferences sharedPreferences =
                    context.getSharedPreferences(configFileName, Context.MODE_PRIVATE);
            // The setting is stored as a string and defaults to "false" when missing, so nothing
            // happens until the switch has been turned on.
            if (sharedPreferences.getString(mapUpdateKey, "false").equals("true")) {
                // Only the Wi-Fi network type starts the download; any other network type stops
                // it.
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    BroadcastActions.getInstance().startEvent(1, context);
                } else {
                    BroadcastActions.getInstance().stopEvent(1, context,
                            SettingsActivity.MapOfflineStatus.nowifi);
                }
            }
        }
    }
}
