/*
 * Drives the sign-in, registration, password, settings, units and about screens through
 * Robolectric, against a local flight API server started before each test and stopped after.
 * Sign-in is completed by calling SapiAccountManager.completeSignIn directly. Results are read
 * back from DeviceInfo's static session fields, toasts, started intents and sent broadcasts.
 * network() fakes network state, and idle() or waitFor() advance the main looper so timed work and
 * callbacks run.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.net.BroadcastActions;
import com.baidu.bdg.skyeye.net.DownloadService;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.bdg.skyeye.wxapi.WXEntryActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.enums.SocialType;

import flightapi.FlightApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;


/** Sign-in, settings (offline map, update check, log out), units and about, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {

    Application app;
    FlightApiServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = FlightApiServer.start();
    }

    @After
    public void tearDown() {
        // Logs out and nulls the session fields so the next test starts signed out.
        server.stop();
        SapiAccountManager.getInstance().logout();
        DeviceInfo.displayName = DeviceInfo.bduss = DeviceInfo.uid = DeviceInfo.pushUid = null;
    }

    /** type: a ConnectivityManager.TYPE_*, or -1 for no network. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // -1 removes the active network entirely; any other type becomes a connected network of
        // that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    boolean pushBroadcast(String method) {
        // Looks through every broadcast sent so far for one whose "method" extra matches, as the
        // push bind and unbind requests carry.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (method.equals(i.getStringExtra("method"))) {
                return true;
            }
        }
        return false;
    }

    void signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Arguments are display name, uid, bduss, and an empty last value, matching what the
        // following assertions read back from DeviceInfo; a finished sign-in closes the page.
        SapiAccountManager.completeSignIn("旅客小王", "10086", "bduss-10086", "");
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginCompletedStoresSessionAndBindsPush() {
        signIn();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("旅客小王", DeviceInfo.displayName);
        assertEquals("bduss-10086", DeviceInfo.bduss);
        assertEquals("10086", DeviceInfo.uid);
        assertTrue(pushBroadcast("method_bind"));
    }

    @Test
    public void socialLoginGoesToWeChatEntryOrSocialScreenResult() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A WeChat message opens WXEntryActivity with the load flag and the sign-in page's
        // component, and the sign-in page finishes.
        new SocialLoginHandler(login).handleMessage(Message.obtain(null, SocialType.WEIXIN.getType()));
        Intent wx = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        assertTrue(wx.getBooleanExtra("extra_load_weixin", false));
        assertEquals(login.getComponentName(), wx.getParcelableExtra("extra_login_component"));
        assertTrue(login.isFinishing());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Message type 1 goes instead to SocialLoginActivity, which reports back through an
        // activity result.
        new SocialLoginHandler(login).handleMessage(Message.obtain(null, 1));
        Intent social = shadowOf(login).getNextStartedActivity();
        assertEquals(SocialLoginActivity.class.getName(), social.getComponent().getClassName());
        Intent data = new Intent().putExtra("result_code", 5).putExtra("result_msg", "授权取消");
        ShadowToast.reset();
        // Request code 1002 with result code 5 must produce exactly one toast of the form
        // "登录失败(code:msg)", close the page and leave the user signed out.
        shadowOf(login).receiveResult(social, 1002, data);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("登录失败(5:授权取消)", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertFalse(SapiAccountManager.getInstance().isLogin());
    }

    @Test
    public void registerSignsInAndForgotPasswordWalksBack() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Completing sign-in while on the register page also closes it and fills the session.
        SapiAccountManager.completeSignIn("新用户", "20001", "bduss-20001", "");
        assertTrue(register.isFinishing());
        assertEquals("新用户", DeviceInfo.displayName);

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        assertEquals("找回密码", ((TextView) forget.findViewById(R.id.title)).getText().toString());
        assertEquals(View.INVISIBLE, forget.findViewById(R.id.title_btn_right).getVisibility());
        assertEquals("sapi://forgetpwd", ((WebView) forget.findViewById(R.id.sapi_webview)).getUrl());
        // The left title button is the back action on the password page.
        forget.findViewById(R.id.title_btn_left).performClick();
        assertTrue(forget.isFinishing());
    }

    @Test
    public void signInPageOfflineOffersTheWirelessSettings() {
        network(-1);
        // Offline, the sign-in page offers a button that opens the wireless settings; online, the
        // layout does not contain that button at all.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_network_settings).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
        network(ConnectivityManager.TYPE_WIFI);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(login.findViewById(R.id.btn_network_settings));
    }

    @Test
    public void offlineSwitchOnWifiRunsToCompleteOffWifiWaits() {
        network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = c.get();
        CompoundButton sw = settings.findViewById(R.id.switch_settings_offline);
        // On mobile data, switching offline maps on only waits for Wi-Fi, but the auto-update
        // preference is still saved as "true".
        sw.setChecked(true);
        idle(100);
        assertEquals("等待Wi-Fi", settings.statusText.getText().toString());
        assertEquals("true", app.getSharedPreferences("skyeye_config", 0).getString("map_auto_update", ""));

        network(ConnectivityManager.TYPE_WIFI);
        // Toggling off and on again on Wi-Fi starts the download; after a second the status is a
        // bare percentage such as "37%".
        sw.setChecked(false);
        sw.setChecked(true);
        idle(1000);
        assertTrue(settings.statusText.getText().toString().matches("\\d+%"));
        // Switching off pauses: the status shows the paused percentage, which lies strictly
        // between 0 and 100 and stays the same after another second.
        sw.setChecked(false);
        idle(500);
        int paused = BroadcastActions.getInstance().getOfflineProgress(1);
        assertEquals("已暂停 " + paused + "%", settings.statusText.getText().toString());
        assertTrue(paused > 0 && paused < 100);
        idle(1000);
        assertEquals(paused, BroadcastActions.getInstance().getOfflineProgress(1));

        // Switching back on resumes, and 15 seconds of looper time is enough to reach 100.
        sw.setChecked(true);
        idle(15000);
        assertEquals("已完成", settings.statusText.getText().toString());
        assertEquals(100, BroadcastActions.getInstance().getOfflineProgress(1));
        // Ends the activity's lifecycle so it is not left running into the next test.
        c.pause().stop().destroy();
    }

    @Test
    public void networkChangeStartsAndPausesTheOfflineDownload() {
        // The saved preference is what lets the receiver start the download on Wi-Fi.
        app.getSharedPreferences("skyeye_config", 0).edit().putString("map_auto_update", "true").commit();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(Robolectric.buildActivity(HomeActivity.class).get());
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        network(ConnectivityManager.TYPE_WIFI);
        // Gaining Wi-Fi starts the download; losing the network freezes progress and sets the
        // settings screen back to waiting for Wi-Fi.
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(1000);
        int progress = BroadcastActions.getInstance().getOfflineProgress(1);
        assertTrue(progress > 0);
        network(-1);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(1000);
        assertEquals(progress, BroadcastActions.getInstance().getOfflineProgress(1));
        assertEquals("等待Wi-Fi", c.get().statusText.getText().toString());
        c.pause().stop().destroy();
    }

    AlertDialog checkUpdate(SettingsActivity settings) {
        // Reset so that the latest dialog is the one this check opens, not one left from before.
        ShadowAlertDialog.reset();
        settings.findViewById(R.id.layout_settings_checkupdate).performClick();
        // The progress indicator shows at once, before the server's answer arrives.
        assertEquals(View.VISIBLE, settings.checkUpdateProgress.getVisibility());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void checkUpdateOffersNewerVersionElseAlreadyLatest() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Reporting the installed versionCode as the latest gives the already-latest dialog, and
        // the checking flag clears within about a second.
        server.setLatestApp(Integer.parseInt(DeviceInfo.versionCode), 0);
        AlertDialog dialog = checkUpdate(settings);
        assertEquals("当前app已为最新版本", shadowOf(dialog).getTitle().toString());
        idle(1100);
        assertFalse(settings.isUpdateChecking);

        // One version above the installed one gives the new-version dialog; confirming starts
        // DownloadService with a URL of the form .../dl/skyeye-<32 hex>.apk.
        server.setLatestApp(Integer.parseInt(DeviceInfo.versionCode) + 1, 0);
        dialog = checkUpdate(settings);
        assertEquals("检测到app有新版本", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("url").matches(".*/dl/skyeye-[0-9a-f]{32}\\.apk"));
    }

    @Test
    public void logoutSignsOutClearsUserDataAndCloses() {
        signIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.logoutButton.getVisibility());
        settings.logoutButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the log-out dialog signs out, clears the session fields, sends the push
        // unbind request and closes settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertFalse(SapiAccountManager.getInstance().isLogin());
        assertNull(DeviceInfo.displayName);
        assertNull(DeviceInfo.bduss);
        assertNull(DeviceInfo.uid);
        assertTrue(pushBroadcast("method_unbind"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void unitsAreSavedAndTheDetailShowsThem() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_settings_unit).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        SwitchUnitActivity units = Robolectric.buildActivity(SwitchUnitActivity.class, next).setup().get();
        // English units are selected at first; choosing metric moves the mark and saves the metric
        // flag in the config preferences.
        assertEquals(View.VISIBLE, units.findViewById(R.id.iv_englishunit_select).getVisibility());
        units.findViewById(R.id.layout_switchunit_metric).performClick();
        assertEquals(View.VISIBLE, units.findViewById(R.id.iv_metricunit_select).getVisibility());
        assertEquals(View.INVISIBLE, units.findViewById(R.id.iv_englishunit_select).getVisibility());
        assertTrue(app.getSharedPreferences(app.getString(R.string.config_filename), 0)
                .getBoolean(app.getString(R.string.config_unit_metric), false));
        ActivityController<FlightDetailActivity> detail = Robolectric.buildActivity(FlightDetailActivity.class,
                new Intent().putExtra("flight_num", "CA1501")).setup();
        assertEquals("(m)", ((TextView) detail.get().findViewById(R.id.altitude_unit)).getText().toString());
        detail.pause().stop().destroy();
    }

    @Test
    public void aboutShowsItsPage() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_settings_about).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        WebView page = about.findViewById(R.id.wv_about);
        // The page loads from the app's assets, and the asset must exist with content.
        assertEquals("file:///android_asset/about/index.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(app.getAssets().open("about/index.html").available() > 0);
        // The back button closes the about page.
        about.findViewById(R.id.btn_about_back).performClick();
        assertTrue(about.isFinishing());
    }
}
