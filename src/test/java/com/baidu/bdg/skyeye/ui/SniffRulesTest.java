package com.baidu.bdg.skyeye.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.bdg.skyeye.util.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Where a flight's label goes: bearing across north, elevation by distance, and the radius it shows within. */
@RunWith(RobolectricTestRunner.class)
public class SniffRulesTest {

    @Test
    public void labelsArePlacedByBearingFromTheUserAcrossNorthAndRaisedWithDistance() {
        DeviceInfo.initScreenSize(Robolectric.buildActivity(Activity.class).setup().get());
        // 45 degrees of bearing across the short side; 90 degrees of elevation up the long side,
        // less the status bar.
        double pxPerDegree = DeviceInfo.screenShortSide / 45.0;
        double pxPerDegreeUp = (DeviceInfo.screenLongSide - DeviceInfo.statusBarHeight) / 90.0;
        // user at 116E 40N; one plane 0.3 deg north and 0.07 deg west (about 350 deg), one 1.17 deg east (about 100 km)
        SniffFlightItem north = new SniffFlightItem("A", "N1", 115.93, 40.3, 116, 40, 9000, 400, "", "", "CA", "");
        // 1.175 deg of longitude at 40N is about 1.175 × 111.3 × cos 40° ≈ 100 km.
        SniffFlightItem east = new SniffFlightItem("A", "E1", 117.175, 40, 116, 40, 9000, 400, "", "", "CA", "");
        assertEquals(350, north.bearing, 1.5);
        assertEquals(90, east.bearing, 1);
        assertEquals(100, east.distance, 1);
        north.updatePosition(50, 10, -90, 0);
        east.updatePosition(50, 10, -90, 0);
        // With these arguments x is the bearing less 10, wrapped across north: 350 becomes -10, so
        // -20 deg, left of centre; 90 becomes 80 deg, right of centre.
        assertEquals((north.bearing - 370) * pxPerDegree, north.posX, 0.01);
        assertEquals(80 * pxPerDegree, east.posX, 0.01);
        // upright phone: a plane 100 km off is at mid height; the nearer one lower down
        assertEquals(-(Math.toDegrees(Math.atan2(east.distance, 100)) - 45) * pxPerDegreeUp, east.posY, 0.01);
        assertTrue(north.posY > east.posY);
        // The north plane is about 34 km off (0.3 deg × 111 km plus a little east-west), the east
        // one about 100 km.
        assertTrue(north.isInRange());
        assertFalse(east.isInRange());
    }
}
