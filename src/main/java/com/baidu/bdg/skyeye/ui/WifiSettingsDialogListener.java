package com.baidu.bdg.skyeye.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.CheckBox;

import com.baidu.bdg.skyeye.R;

/**
 * Opens the system WiFi settings, first saving a do-not-show-again flag when the box is ticked;
 * the flag is the sniff screen's or the shake screen's, after the activity.
 */
class WifiSettingsDialogListener implements DialogInterface.OnClickListener {
	
	final Activity activity;
	final CheckBox checkBox;
	
	WifiSettingsDialogListener(Activity activity, CheckBox checkBox) {
		this.activity = activity;
	    this.checkBox = checkBox;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An unticked box still opens the settings; only saving the flag is skipped.
        if (checkBox.isChecked()) {
            String noshowfilename = activity.getResources().getString(R.string.config_filename);
            // Any activity other than SniffActivity uses the shake key.
            String noshowkey = activity.getResources().getString(activity instanceof SniffActivity
                    ? R.string.config_sniff_checkwlan_noshow_key : R.string.config_shake_checkwlan_noshow_key);
            SharedPreferences settings = activity.getSharedPreferences(noshowfilename, Context.MODE_PRIVATE);
            // 获取编辑器
            SharedPreferences.Editor editor = settings.edit();
            // Stored as the string "true", not a boolean, so a reader must use getString with this
            // same key.
            editor.putString(noshowkey, "true");
            // commit writes synchronously, so the flag is stored before the settings screen opens.
            editor.commit();
        }
        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
}
