/*
 * Starts the system wireless settings screen when the view it is attached to is clicked, using the
 * context given at construction.
 */
package com.baidu.bdg.skyeye.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** Opens the system's wireless settings. */
class NetworkSettingsClickListener implements View.OnClickListener {

    private final Context context;

    NetworkSettingsClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // A context that is not an Activity has no task to launch into, so the new-task flag is
        // needed for startActivity to succeed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
