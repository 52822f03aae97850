/*
 * Tests ShakeActivity by registering an accelerometer through SniffTestBase and feeding it samples
 * on a nanosecond clock that only moves forward. A recognised shake unregisters the detector. The
 * screen then asks the server for flights near the fix and stacks them as cards, or shows a toast
 * and re-registers the detector. armed() reports whether the detector is listening and cards()
 * reads the stack from top to bottom. Every test must call open(), because close() runs after each
 * test and uses the controller.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.FlightSniff;
import com.baidu.bdg.skyeye.util.ApiRequests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The shake screen against the API stand-in, with an accelerometer and a fix. */
@RunWith(RobolectricTestRunner.class)
public class ShakeScreenTest extends SniffTestBase {
    ActivityController<ShakeActivity> controller;
    ShakeActivity activity;
    Sensor accelerometer;
    /**
     * The sample timestamp is kept across shake calls so every sample is later than the one
     * before.
     */
    long nanos;

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    void open() {
        // The sensor is added before the activity is built, so the screen finds it when it starts.
        accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        controller = Robolectric.buildActivity(ShakeActivity.class).setup();
        activity = controller.get();
    }

    boolean armed() {
        return shadowOf(sensors).hasListener(activity.shakeDetector);
    }

    /** Samples 50 ms apart of the given strength in m/s². */
    void shake(int samples, float strength) {
        for (int i = 0; i < samples; i++) {
            nanos += 50_000_000L;
            // The strength goes on the second axis, with the other two axes at zero.
            sense(accelerometer, nanos, 0, strength, 0);
        }
    }

    List<String> cards() {
        List<String> order = new ArrayList<String>();
        // topCardIndex is the top card, so walking down to 0 lists the cards from top to bottom.
        for (int i = activity.topCardIndex; i >= 0; i--) {
            order.add(activity.cardStates.get(i).card.flightNo);
        }
        return order;
    }

    void swipeTopCard() {
        View card = activity.cardStates.get(activity.topCardIndex).card;
        // The drag runs from x=10 to half the card's width further right.
        float end = 10 + card.getWidth() / 2f;
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, end, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, end, 10, 0));
        // Lets the swipe animation finish before the stack is read again.
        idle(600);
    }

    /** Shakes and waits until the screen answers: cards, or armed again. */
    void shakeAndWait() {
        shake(12, 20);
        // The detector has to be off as soon as the shake is recognised.
        assertFalse(armed());
        // Waits for either outcome: cards have arrived, or the detector is listening again after a
        // failure.
        waitFor(() -> activity.topCardIndex >= 0 || armed());
        idle(600);
    }

    @Test
    public void shakeBringsNearbyCardsNearestFirstSwipesReachTheEndCardAndShakeAgainRepeats() {
        placeNearFlights();
        List<String> expected = new ArrayList<String>();
        // Asks the server directly with the same fix and radius as the screen. The resulting order
        // is the order the cards must be stacked in.
        ArrayList<FlightSniff.FlightInfo> flights = ask(lat + "," + lng, ShakeActivity.RADIUS_KM);
        for (FlightSniff.FlightInfo f : flights) {
            expected.add(f.flightNo);
        }
        open();
        assertTrue(armed());
        shakeAndWait();
        assertEquals(expected, cards());
        assertEquals(activity.getString(R.string.shake_result_count, expected.size()), activity.countText.getText().toString());
        for (int i = 0; i < flights.size(); i++) {
            assertEquals(View.VISIBLE, activity.distanceText.getVisibility());
            // The distance is shown truncated to whole kilometres.
            assertEquals(activity.getString(R.string.shake_result_distance) + (int) flights.get(i).activeInfo.distance + "km",
                    activity.distanceText.getText().toString());
            // Each swipe removes the top card, so the remaining cards are a suffix of the expected
            // list.
            assertEquals(expected.subList(i, expected.size()), cards());
            swipeTopCard();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.end_card).getVisibility());
        // Browse again restores the full stack in its first order and hides the end card.
        activity.findViewById(R.id.btn_browe_again).performClick();
        idle(600);
        assertEquals(expected, cards());
        assertEquals(View.GONE, activity.findViewById(R.id.end_card).getVisibility());
        // Shake again empties the stack and re-registers the detector.
        activity.findViewById(R.id.btn_shake_again).performClick();
        assertTrue(cards().isEmpty() && armed());
        assertEquals(View.VISIBLE, activity.shakeLogo.getVisibility());
        shakeAndWait();
        assertEquals(expected, cards());
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAStrongShakeKeptOverAQuarterSecondCounts() {
        // The four samples at 20 span only 150 ms (three 50 ms steps), and the 10.9 samples are
        // too weak. Twelve samples at 20 span 550 ms, and that shake is counted.
        open();
        shake(12, 9.8f); // at rest
        shake(4, 20); // a short jolt among rest
        shake(20, 10.9f); // under 11 m/s²
        assertTrue(armed());
        shake(12, 20);
        assertFalse(armed());
    }

    @Test
    public void aPlaceWithNoFlightsToastsAndRearms() {
        // The test uses this fix as a place with no flights around it.
        setFix(0, -150);
        open();
        shakeAndWait();
        assertTrue(armed());
        assertEquals("网络请求失败或者附近没有飞机，请稍后再试。", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.shakeLogo.getVisibility());
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
    }

    @Test
    public void aFailedRequestToastsAndRearms() {
        placeNearFlights();
        // Points requests at port 1 on the loopback address, so they fail.
        ApiRequests.baseUrl = "http://127.0.0.1:1";
        open();
        shakeAndWait();
        assertTrue(armed() && cards().isEmpty());
        assertEquals(activity.getString(R.string.all_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.shakeLogo.getVisibility());
    }

    @Test
    public void withoutNetworkAShakeToastsAndRearms() {
        placeNearFlights();
        // With no active network, the shake gives the network-error toast and the location client
        // is never started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        shakeAndWait();
        assertTrue(armed() && cards().isEmpty());
        assertFalse(activity.locationClient.isStarted());
        assertEquals(activity.getString(R.string.all_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offWifiTheAdviceShowsUntilItsNoShowIsTicked() {
        open();
        AlertDialog advice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) advice.findViewById(R.id.check_wlan_noshow)).setChecked(true);
        // With the no-show box ticked, the positive button opens the Wi-Fi settings.
        advice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The screen is closed and reopened; the ticked box must keep the advice from being shown
        // again.
        close();
        open();
        assertEquals(advice, ShadowAlertDialog.getLatestDialog()); // no new advice
    }
}
