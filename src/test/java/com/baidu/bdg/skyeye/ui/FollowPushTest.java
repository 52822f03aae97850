/*
 * Follows one push flow end to end: sign-in binds a push uid at the server, notification-click
 * broadcasts open the detail screen, and sign-out removes the binding. Bindings are read back with
 * server.pushUid(BDUSS) and compared with DeviceInfo.pushUid.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.bdg.skyeye.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push: the push stand-in's bind reaches the receiver, which sends it to the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FollowPushTest extends FollowTestBase {

    @Test
    public void signInBindsAtTheServerNotificationClickOpensTheFlightAndSignOutUnbinds() {
        signIn();
        // Binding happens asynchronously, so the test waits until the server holds a uid for this
        // session.
        waitFor(() -> server.pushUid(BDUSS) != null);
        assertEquals(DeviceInfo.pushUid, server.pushUid(BDUSS));

        // A click broadcast addressed to this package; its custom_content JSON carries the flight
        // number and the push time.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .setPackage(app.getPackageName()).putExtra("title", "航班动态")
                .putExtra("custom_content", "{\"flightNo\":\"CA1501\",\"pushTime\":1500000000}"));
        idle(50);
        Intent detail = nextStarted();
        assertEquals(FlightDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("CA1501", detail.getStringExtra("flight_num"));
        assertEquals(1500000000L, detail.getLongExtra("flight_date", 0));
        // An activity started from a receiver needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With no pushTime, flight_date falls back to the current time in seconds, checked to
        // within 5.
        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .setPackage(app.getPackageName()).putExtra("custom_content", "{\"flightNo\":\"MU5101\"}"));
        idle(50);
        assertEquals(System.currentTimeMillis() / 1000, nextStarted().getLongExtra("flight_date", 0), 5);

        signOut();
        // Unbinding is also asynchronous; once the server has dropped the uid, the device side
        // must be cleared too.
        waitFor(() -> server.pushUid(BDUSS) == null);
        assertNull(DeviceInfo.pushUid);
    }
}
