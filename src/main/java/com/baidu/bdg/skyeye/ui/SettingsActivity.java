/*
 * Shows the offline-map state that BroadcastActions reports and handles the other settings rows
 * through onViewClick. The receiver registered in onCreate and unregistered in onDestroy passes
 * each status to updateMapStatus. For downloading, that method posts message 1 to uiHandler once;
 * for any other state it writes the status text and cancels that message. The update check, unit,
 * about and logout rows each start their own request, screen or dialog.
 */
package com.baidu.bdg.skyeye.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.UpdateInfo;
import com.baidu.bdg.skyeye.net.BroadcastActions;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.sapi2.SapiAccountManager;

/**
 * 设置：离线地图自动更新、检查更新、单位、关于、退出登录
 */
public class SettingsActivity extends Activity {

    /** In the order of the ordinals BroadcastActions broadcasts. */
    public static enum MapOfflineStatus {
        downloading, pause, nowifi, complete
    }

    View logoutButton;
    TextView statusText;
    View checkUpdateProgress;
    TextView versionText;
    /**
     * Set when message 1 is posted for downloading and cleared when any other state arrives, so
     * repeated downloading broadcasts post it only once.
     */
    boolean isProgressScheduled;
    /**
     * Set when the update request is sent; a tap on the check-update row while it is true sends
     * nothing.
     */
    boolean isUpdateChecking;
    /**
     * Built at field initialisation with this activity, before onCreate runs.
     */
    Handler uiHandler = new OfflineProgressHandler(this);
    private MapOfflineStatusReceiver statusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_settings);
        logoutButton = findViewById(R.id.btn_settings_logout);
        statusText = (TextView) findViewById(R.id.tv_settings_offline_status);
        checkUpdateProgress = findViewById(R.id.pb_settings_checkupdate);
        versionText = (TextView) findViewById(R.id.tv_settings_version);
        versionText.setText("V" + DeviceInfo.versionName);
        // INVISIBLE rather than GONE keeps the button's space in the layout when nobody is logged
        // in.
        logoutButton.setVisibility(SapiAccountManager.getInstance().isLogin() ? View.VISIBLE : View.INVISIBLE);

        statusReceiver = new MapOfflineStatusReceiver(this);
        registerReceiver(statusReceiver, new IntentFilter(BroadcastActions.ACTION));

        String configFileName = getResources().getString(R.string.config_filename);
        String mapUpdateKey = getResources().getString(R.string.config_mapupdate_key);
        // The setting is stored as the string "true" or "false"; a missing key reads as off.
        boolean autoUpdate = getSharedPreferences(configFileName, Context.MODE_PRIVATE)
                .getString(mapUpdateKey, "false").equals("true");
        CompoundButton offlineSwitch = (CompoundButton) findViewById(R.id.switch_settings_offline);
        offlineSwitch.setChecked(autoUpdate);
        offlineSwitch.setOnCheckedChangeListener(new OfflineMapSwitchListener(this));
        MapOfflineStatus status = BroadcastActions.getInstance().getStatus(1);
        // With auto update on, a paused download on a phone that is not on wifi is shown with the
        // no-wifi text instead of the pause text and its percentage.
        if (autoUpdate && status == MapOfflineStatus.pause && !BroadcastActions.isWifiConnected(this)) {
            status = MapOfflineStatus.nowifi;
        }
        updateMapStatus(status);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed and message 1 is cancelled here so nothing updates the views
        // after the activity is destroyed.
        unregisterReceiver(statusReceiver);
        isProgressScheduled = false;
        uiHandler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * Downloading returns early and leaves the text to whatever message 1 does; complete and
     * nowifi have fixed texts, and the default case, which covers pause, formats the current
     * percentage into the pause text.
     */
    void updateMapStatus(MapOfflineStatus status) {
        switch (status) {
            case downloading:
                if (!isProgressScheduled) {
                    isProgressScheduled = true;
                    uiHandler.sendEmptyMessage(1);
                }
                return;
            case complete:
                statusText.setText(R.string.settings_offline_complete);
                break;
            case nowifi:
                statusText.setText(R.string.settings_offline_nowifi);
                break;
            default:
                statusText.setText(getString(R.string.settings_offline_pause,
                        BroadcastActions.getInstance().getOfflineProgress(1)));
                break;
        }
        // Reached by every state except downloading; a later downloading status can post message 1
        // again.
        isProgressScheduled = false;
        uiHandler.removeMessages(1);
    }

    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settings_back:
                finish();
                break;
            case R.id.layout_settings_checkupdate:
                if (!isUpdateChecking) {
                    isUpdateChecking = true;
                    versionText.setVisibility(View.INVISIBLE);
                    checkUpdateProgress.setVisibility(View.VISIBLE);
                    // The version text is swapped for a spinner before the request;
                    // UpdateCheckListener and UpdateCheckErrorListener receive the two outcomes.
                    ApiRequests.checkAppUpdate("android", Build.VERSION.RELEASE, new UpdateCheckListener(this),
                            new UpdateCheckErrorListener(this), UpdateInfo.class);
                }
                break;
            case R.id.layout_settings_unit:
                startActivity(new Intent(this, SwitchUnitActivity.class));
                break;
            case R.id.layout_settings_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_settings_logout:
                // The negative button passes a null listener, so it only closes the dialog; logout
                // happens only in LogoutDialogListener.
                new AlertDialog.Builder(this).setTitle("确定退出登录？")
                        .setPositiveButton("退出", new LogoutDialogListener(this))
                        .setNegativeButton(R.string.config_cancel, null).create().show();
                break;
            default:
                break;
        }
    }
}
