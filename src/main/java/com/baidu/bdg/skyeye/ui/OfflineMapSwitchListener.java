/*
 * Handles the offline map auto-download switch. Turning it on starts event 1 when Wi-Fi is
 * connected, or shows the nowifi status when it is not. Turning it off stops event 1 with the
 * pause status. Either way the choice is saved as "true" or "false" under config_mapupdate_key,
 * which NetworkChangeReceiver reads on later connectivity changes.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.net.BroadcastActions;

class OfflineMapSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    OfflineMapSwitchListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        String status;
        if (checked) {
            // 开启离线地图自动下载
            if (BroadcastActions.isWifiConnected(activity.getApplicationContext())) {
                BroadcastActions.getInstance().startEvent(1, activity);
            } else {
                activity.updateMapStatus(SettingsActivity.MapOfflineStatus.nowifi);
            }
            // The setting is saved as "true" even without Wi-Fi, so NetworkChangeReceiver can
            // start the download once Wi-Fi connects.
            status = "true";
        } else {
            // 关闭离线地图自动下载
            BroadcastActions.getInstance().stopEvent(
                    1, activity, SettingsActivity.MapOfflineStatus.pause);
            status = "false";
        }

        // 保存离线地图自动下载设置
        String configFileName = activity.getResources().getString(R.string.config_filename);
        String mapUpdateKey = activity.getResources().getString(R.string.config_mapupdate_key);
        SharedPreferences sharedPreferences =
                activity.getSharedPreferences(configFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(mapUpdateKey, status);
        // commit writes the preference before returning, on the calling thread.
        editor.commit();
    }
}
