/*
 * Tests SniffActivity, with an orientation sensor, a location fix and the server's flights around
 * it. openNearFlights fetches the expected flights itself and then waits until the screen's
 * adapter has labels. The compass samples pass a timestamp, an azimuth and a pitch, where a pitch
 * of -90 means the phone is upright. Labels are matched to flights by their name text. A label
 * with zero width counts as hidden.
 */
package com.baidu.bdg.skyeye.ui;

import static com.baidu.bdg.skyeye.MainLooper.idle;
import static com.baidu.bdg.skyeye.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Location;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.FlightSniff;
import com.baidu.bdg.skyeye.ui.view.FlightInfoView;
import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The radar screen against the API stand-in, with a compass sensor, a fix and a camera. */
@RunWith(RobolectricTestRunner.class)
public class SniffScreenTest extends SniffTestBase {
    /**
     * expected holds the flights the server returns within 100 km of the fix.
     */
    ActivityController<SniffActivity> controller;
    SniffActivity activity;
    Sensor compass;
    ArrayList<FlightSniff.FlightInfo> expected;

    @After
    public void close() {
        // The controller can still be null when a test fails before open().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    void open() {
        controller = Robolectric.buildActivity(SniffActivity.class).setup();
        activity = controller.get();
    }

    /** Opens the screen near flights, phone upright, and waits for the labels. */
    void openNearFlights() {
        placeNearFlights();
        compass = addSensor(Sensor.TYPE_ORIENTATION);
        expected = ask(lat + "," + lng, 100);
        open();
        waitFor(() -> activity.adapter.getCount() > 0);
        // Azimuth 0 with the phone upright, so label positions are measured against north.
        sense(compass, 1, 0, -90, 0);
        idle(100);
    }

    /**
     * Label i is child i of the result list.
     */
    FlightInfoView label(int i) {
        return (FlightInfoView) activity.resultListView.getChildAt(i);
    }

    Set<String> shownNames() {
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < activity.resultListView.getChildCount(); i++) {
            // A label laid out with zero width is out of range and is not counted as shown.
            if (label(i).getWidth() > 0) {
                names.add(label(i).nameText.getText().toString());
            }
        }
        return names;
    }

    double bearing(FlightSniff.FlightInfo f) {
        Location me = new Location("");
        me.setLatitude(lat);
        me.setLongitude(lng);
        Location it = new Location("");
        it.setLatitude(f.activeInfo.currentPosition.lat);
        it.setLongitude(f.activeInfo.currentPosition.lng);
        // bearingTo gives -180 to 180 degrees. Adding 360 and taking the remainder maps, for
        // example, -10 to 350.
        return (me.bearingTo(it) + 360) % 360;
    }

    @Test
    public void flightsAroundShowAsLabelsPlacedByBearing() {
        openNearFlights();
        Set<String> all = new HashSet<String>();
        Set<String> near = new HashSet<String>();
        for (FlightSniff.FlightInfo f : expected) {
            all.add(f.flightNo);
            // Flights under 49 km must be shown. Farther ones may be hidden, so they only have to
            // be among all flights.
            if (km(f, lat, lng) < 49) {
                near.add(f.flightNo);
            }
        }
        assertEquals(expected.size(), activity.adapter.getCount());
        assertEquals(expected.size(), activity.dotCollection.getItems().size());
        assertTrue(all.containsAll(shownNames()) && shownNames().containsAll(near));
        FlightSniff.FlightInfo first = expected.get(0);
        for (int i = 0; i < expected.size(); i++) {
            // Finds the label showing the first flight and checks its departure, speed and
            // altitude texts.
            if (label(i).nameText.getText().toString().equals(first.flightNo)) {
                assertEquals(first.takeOffAndLand.get(0).departure.name, label(i).departureText.getText().toString());
                assertEquals("航速:" + first.activeInfo.speed + "kts", label(i).speedText.getText().toString());
                assertEquals("海拔:" + first.activeInfo.altitude + "ft", label(i).altitudeText.getText().toString());
            }
        }
        // Turning the phone: the texts follow, each label sits at its bearing less the azimuth.
        double pxPerDegree = DeviceInfo.screenShortSide / 45.0;
        // The first azimuth puts the first flight 10 degrees right of centre. The second puts it
        // 160 degrees right, near the back, which checks that positions wrap across north.
        for (float azimuth : new float[] {(float) (bearing(first) + 350) % 360, (float) (bearing(first) + 200) % 360}) {
            sense(compass, 2, azimuth, -90, 0);
            idle(100);
            // The angle text is the rounded azimuth modulo 360, so 359.6 reads 0°.
            assertEquals(Math.round(azimuth) % 360 + "°", activity.angleInfo.getText().toString());
            assertEquals(MethodUtils.getDirectionName(azimuth), activity.directInfo.getText().toString());
            for (int i = 0; i < expected.size(); i++) {
                FlightInfoView v = label(i);
                FlightSniff.FlightInfo f = null;
                for (FlightSniff.FlightInfo g : expected) {
                    // f ends as the last flight whose number equals the label's name.
                    f = g.flightNo.equals(v.nameText.getText().toString()) ? g : f;
                }
                // Normalises to -180 up to 180 degrees: bearing 10 and azimuth 350 give
                // (10-350+540)%360-180 = 20.
                double rel = (bearing(f) - azimuth + 540) % 360 - 180;
                double centre = (v.getLeft() + v.getRight()) / 2.0 - activity.resultListView.getWidth() / 2.0;
                if (v.getWidth() > 0) {
                    // A shown label's centre must sit within two degrees' worth of pixels of its
                    // relative bearing.
                    assertEquals(f.flightNo, rel * pxPerDegree, centre, 2 * pxPerDegree);
                }
            }
        }
    }

    @Test
    public void radiusSliderSetsTitleAndKeepsLabelsWithin() {
        openNearFlights();
        View bar = activity.findViewById(R.id.seek_bar);
        // Touches at 80% of the bar's height from the top, which the test expects to set about 20
        // km.
        float y = bar.getHeight() * (100 - 20) / 100f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        idle(100);
        int radius = activity.radiusKm;
        assertEquals(20, radius, 1);
        assertEquals("嗅探半径：" + radius + "KM", activity.titleInfo.getText().toString());
        for (FlightSniff.FlightInfo f : expected) {
            double d = km(f, lat, lng);
            // Flights within 1 km of the radius are skipped, because rounding could put them on
            // either side.
            if (Math.abs(d - radius) > 1) {
                assertEquals(f.flightNo, d < radius, shownNames().contains(f.flightNo));
            }
        }
    }

    @Test
    public void lockTakesPictureAndSecondTapResumesWithTapsUnderASecondRefused() {
        openNearFlights();
        // The surface callback is called directly so the camera is ready before the lock button is
        // tapped.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.camera_preview)).getHolder());
        ImageView button = activity.findViewById(R.id.action_button);
        // The first tap locks the view: it shows the picture, switches the icon and disables the
        // slider.
        button.performClick();
        assertTrue(activity.locked);
        assertEquals(View.VISIBLE, activity.picView.getVisibility());
        assertEquals(R.drawable.sniff_lock, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertFalse(activity.findViewById(R.id.seek_bar).isEnabled());
        String angle = activity.angleInfo.getText().toString();
        // While locked, compass samples must not change the angle text.
        sense(compass, 3, 123, -90, 0);
        assertEquals(angle, activity.angleInfo.getText().toString());
        // A second tap within a second is refused with a toast, and the view stays locked.
        button.performClick();
        idle(10);
        assertEquals("请不要连续点击相机", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.locked);
        try {
            Thread.sleep(1100); // the guard reads the wall clock
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // More than a second later, the tap unlocks: the picture hides and the pause icon returns.
        button.performClick();
        assertFalse(activity.locked);
        assertEquals(View.INVISIBLE, activity.picView.getVisibility());
        assertEquals(R.drawable.sniff_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        // Samples reach the angle text again once unlocked.
        sense(compass, 4, 123, -90, 0);
        assertEquals("123°", activity.angleInfo.getText().toString());
    }

    @Test
    public void tiltingFlatExpandsTheCompassAndRaisingCollapsesIt() {
        openNearFlights();
        // A pitch of -3 is nearly flat, which switches to the big compass. The idle lets its
        // animation finish.
        sense(compass, 5, 0, -3, 0);
        idle(1000);
        assertEquals(SniffActivity.CampassMode.big, activity.compassMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sniff_big_campass_big_info).getVisibility());
        assertEquals(View.INVISIBLE, activity.sniffCompassCenter.getVisibility());
        // A pitch of -80 is close to upright, which brings back the small compass.
        sense(compass, 6, 0, -80, 0);
        idle(1000);
        assertEquals(SniffActivity.CampassMode.small, activity.compassMode);
        assertEquals(View.GONE, activity.findViewById(R.id.sniff_big_campass_big_info).getVisibility());
        assertEquals(View.VISIBLE, activity.sniffCompassCenter.getVisibility());
    }

    @Test
    public void firstRunShowsGuideAndWifiAdviceWhoseNoShowIsKept() {
        compass = addSensor(Sensor.TYPE_ORIENTATION);
        open();
        // On first run the guide image is the last child of the content layout. Tapping it removes
        // it.
        View guide = activity.contentLayout.getChildAt(activity.contentLayout.getChildCount() - 1);
        assertEquals(R.drawable.sniff_guide, shadowOf(((ImageView) guide).getDrawable()).getCreatedFromResId());
        guide.performClick();
        assertEquals(-1, activity.contentLayout.indexOfChild(guide));
        // The Wi-Fi advice appears once the guide is gone.
        AlertDialog advice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(advice.isShowing());
        ((CheckBox) advice.findViewById(R.id.check_wlan_noshow)).setChecked(true);
        advice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next.getAction());
        // After the reopen: no new dialog, the guide-shown preference is set, and the compass is
        // the top child instead of the guide.
        close();
        open();
        assertEquals(advice, ShadowAlertDialog.getLatestDialog()); // no new advice
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("sniff_activity_guide_showed", false));
        assertEquals(R.id.compass, activity.contentLayout.getChildAt(activity.contentLayout.getChildCount() - 1).getId());
    }

    @Test
    public void withoutOrientationSensorTheNoticeClosesTheScreen() {
        // No orientation sensor is added, so the screen shows a notice that cannot be cancelled.
        placeNearFlights();
        open();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("由于您的手机未包含方向传感器，此应用部分功能暂不支持。", shadowOf(notice).getMessage().toString());
        assertFalse(shadowOf(notice).isCancelable());
        idle(2000);
        // Two seconds on, the location client has still not been created.
        assertEquals(null, activity.locationClient);
        // The negative button closes the screen.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingALabelOpensThatFlightsDetail() {
        openNearFlights();
        // Tapping the first label must open the detail screen for the flight named on it.
        FlightInfoView v = label(0);
        v.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FlightDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(v.nameText.getText().toString(), next.getStringExtra("flight_num"));
    }
}
