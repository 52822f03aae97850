/*
 * Checks the rules behind the home screen's work. These include the globe's zoom limits and spin
 * decay, the location fallback, the refresh task's tick count, and the app-update dialog with its
 * snooze and forced mode. Each test launches HomeActivity with the helpers it inherits, steps the
 * renderer frame by frame where motion matters, and reads renderer fields to check the state. The
 * update tests depend on the dialog Robolectric records as the latest. Tests that launch twice
 * tear down the first activity, and reset that record where needed, so the second check sees only
 * the new launch.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.net.DownloadService;
import com.baidu.bdg.skyeye.util.MethodUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules the home screen's jobs rest on: globe limits, location fallback, ticks, update check. */
public class HomeRulesTest extends HomeTestBase {

    @Test
    public void zoomStaysWithinItsLimitsAndOnlyAfterTheIntro() {
        launch(false);
        surface();
        float start = home.glRenderer.getZoom();
        // A pinch before the intro has finished leaves the zoom unchanged.
        pinch(300, 700);
        assertEquals(start, home.glRenderer.getZoom(), 0);
        introDone();
        pinch(300, 1000);
        frames(1);
        // A spreading pinch is held at the upper limit of 1.
        assertEquals(1f, home.glRenderer.getZoom(), 0);
        pinch(900, 400);
        frames(1);
        // A closing pinch stops at the lower limit, 1000/1920 (about 0.521), the fit-to-screen
        // zoom.
        assertEquals(1000f / 1920, home.glRenderer.getZoom(), 1e-6);
        // After the pinch the horizontal spin is back at its idle rate of 0.5.
        assertEquals(0.5f, value("spinVelX"), 0);
    }

    @Test
    public void flingSpinIsClampedAndDecays() {
        launch(false);
        introDone();
        fling();
        // A hard fling is clamped to 20 on each axis.
        assertEquals(20f, value("spinVelX"), 0);
        assertEquals(20f, value("spinVelY"), 0);
        frames(1);
        // Each frame keeps 99% of the spin, so 20 becomes 19.8 after one frame.
        assertEquals(19.8f, value("spinVelX"), 1e-4);
        assertEquals(19.8f, value("spinVelY"), 1e-4);
        frames(100);
        // After 100 frames, X has settled on the idle spin 0.5 and Y on 0.
        assertEquals(0.5f, value("spinVelX"), 0);
        assertEquals(0f, value("spinVelY"), 0);
        // a fling the other way decays back to the idle spin, which turns the globe eastwards again
        touch(MotionEvent.ACTION_DOWN, 0, 900, 1400);
        for (int i = 1; i <= 4; i++) {
            // The finger moves 100 pixels up and to the left every 10 ms, fast enough to fling the
            // other way.
            touch(MotionEvent.ACTION_MOVE, i * 10, 900 - i * 100, 1400 - i * 100);
        }
        touch(MotionEvent.ACTION_UP, 50, 500, 1000);
        // The opposite fling is clamped at -20 on both axes.
        assertEquals(-20f, value("spinVelX"), 0);
        assertEquals(-20f, value("spinVelY"), 0);
        frames(150);
        assertEquals(0.5f, value("spinVelX"), 0);
        assertEquals(0f, value("spinVelY"), 0);
    }

    @Test
    public void failedFixFallsBackToTheSavedPlaceElseKeepsBeijing() throws Exception {
        launch(false);
        // With no fix and nothing saved, the failure toast appears and the glow stays at latitude
        // 40, longitude 116.
        waitFor(() -> "位置获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertAt(glow(), 40, 116);
        controller.pause().stop().destroy();

        // The location is saved as strings, and the third argument is the accuracy.
        MethodUtils.saveCurrentLocation("22.54", "114.06", "30.0");
        launch(false);
        waitFor(() -> "位置获取失败".equals(ShadowToast.getTextOfLatestToast()));
        // The second launch falls back to the saved place when the fix fails.
        assertAt(glow(), 22.54, 114.06);
    }

    @Test
    public void sunIsRefreshedEverySixthTickAndNoNetworkToasts() throws Exception {
        launch(false);
        // Waits for the first poll so the launch's own refresh cannot run among the manual ticks.
        waitFor(() -> home.pollCount == 1);
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        float[] tilt = (float[]) field(home.glRenderer, "earthTiltMatrix");
        // Zeroing the matrix makes any rebuild visible. A rebuilt 4x4 transform has 1 in its last
        // element.
        Arrays.fill(tilt, 0);
        HomeRefreshTask task = new HomeRefreshTask(home);
        for (int i = 0; i < 5; i++) {
            task.run();
        }
        // Five ticks leave the matrix alone, so the sun is not refreshed on those ticks.
        assertEquals(0f, tilt[15], 0);
        task.run();
        // The sixth tick rebuilds the tilt matrix.
        assertEquals(1f, tilt[15], 0);
        idle(100);
        // The same ticks also fetch over the network. With no network, they show the shared
        // network-error toast.
        assertEquals(home.getString(R.string.all_network_error), ShadowToast.getTextOfLatestToast());
    }

    AlertDialog awaitDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void assertNoDialog() throws Exception {
        // Thirty rounds of a 20 ms sleep and 50 ms of looper time give the background check real
        // time to finish before the test concludes that no dialog came.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionIsOfferedAndConfirmDownloadsIt() throws Exception {
        launch(false);
        AlertDialog dialog = awaitDialog();
        assertEquals("检测到app有新版本", shadowOf(dialog).getTitle().toString());
        String describe = ((TextView) dialog.findViewById(R.id.tv_update_describe)).getText().toString();
        // Only the first line of the dialog's text is compared, with the first entry of the
        // server's describe list.
        assertEquals(get("/update/check_app_update?plat=android").path("data").path("describe").path(0).asText(),
                describe.split("\n")[0]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Confirming starts DownloadService with the server's download URL.
        assertEquals(get("/update/check_app_update?plat=android").path("data").path("download_url").asText(),
                service.getStringExtra("url"));
    }

    @Test
    public void cancelSnoozesAnOptionalUpdateFor72Hours() throws Exception {
        launch(false);
        awaitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        controller.pause().stop().destroy();
        // Clears the recorded dialog so the check after the second launch sees only what that
        // launch shows.
        ShadowAlertDialog.reset();
        launch(false);
        assertNoDialog();
        controller.pause().stop().destroy();

        home.getSharedPreferences(home.getString(R.string.config_filename), Context.MODE_PRIVATE).edit()
                .putLong(home.getString(R.string.config_autoupdate_lasttime_cancel),
                        System.currentTimeMillis() / 1000 - 73 * 3600).commit();
        launch(false);
        awaitDialog();
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        // With the server's latest app set as here, the check finds nothing newer.
        server.setLatestApp(1, 0);
        launch(false);
        assertNoDialog();
    }

    @Test
    public void forcedUpdateHasNoCancelAndLeavingItClosesTheApp() throws Exception {
        server.setLatestApp(3, 1);
        launch(false);
        AlertDialog dialog = awaitDialog();
        // A forced update hides the cancel button.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Leaving the dialog in any other way finishes the home activity.
        dialog.cancel();
        idle(100);
        assertTrue(home.isFinishing());
    }

    @Test
    public void failedDownloadNotificationOffersARetry() throws Exception {
        launch(true);
        AlertDialog retry = awaitDialog();
        assertEquals("更新包下载失败", shadowOf(retry).getTitle().toString());
        // Reset before the retry, so awaitDialog returns the new update dialog and not the retry
        // prompt.
        ShadowAlertDialog.reset();
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("检测到app有新版本", shadowOf(awaitDialog()).getTitle().toString());
        assertFalse(home.isFinishing());
    }

    @Test
    public void withoutOpenGlEs2TheScreenClosesWithoutItsRenderer() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // This is OpenGL ES 1.0, with the major version in the upper 16 bits, which is below the
        // 2.0 the screen requires.
        gl.reqGlEsVersion = 0x10000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        // Only create() is run, since the activity finishes during create.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).create();
        assertTrue(c.get().isFinishing());
        assertNull(c.get().glRenderer);
        c.destroy();
    }
}
