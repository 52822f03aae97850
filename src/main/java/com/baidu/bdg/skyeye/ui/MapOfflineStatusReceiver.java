/*
 * Receives offline-map status broadcasts and forwards the status to the settings screen. The
 * status arrives as an int ordinal under the MAP_OFFLINE_STATUS extra and is mapped to a
 * MapOfflineStatus value.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.bdg.skyeye.net.BroadcastActions;

class MapOfflineStatusReceiver extends BroadcastReceiver {
	
	final SettingsActivity activity;
	
	MapOfflineStatusReceiver(SettingsActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getExtras().getInt(BroadcastActions.MAP_OFFLINE_STATUS);
        // Any value equal to or above values().length is dropped, so the array lookup below cannot
        // run past the end.
        if (status < SettingsActivity.MapOfflineStatus.values().length) {
        	activity.updateMapStatus(SettingsActivity.MapOfflineStatus.values()[status]);
        }
    }
}
