package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.ui.view.RadarBlip;
import com.baidu.bdg.skyeye.ui.view.SniffResultItem;
import com.baidu.bdg.skyeye.util.DeviceInfo;

/**
 * Radar blip for one flight, adding route, icon, speed and an on-screen position.
 */
public class RadarFlight extends RadarBlip implements SniffResultItem {

    public RadarFlight(String airlineName, String name, double latitude,
            double longitude, double height, double distance, int altitude,
            double bearing, String departure, String arrival, String iconName,int speed) {
        // The scale is passed as the class default of 1; defaultScale is static, so it is already
        // set when the super call runs.
        super(name, latitude, longitude, height, distance, 0, altitude, bearing, defaultScale);
        // Runs for every flight but computes only while a scale is still 0.
        initScale();
        this.airlineName = airlineName;
        this.altitude = altitude;
        this.departure = departure;
        this.arrival = arrival;
        this.iconName = iconName;
        this.speed = speed;
    }

    /**
     * Computes the shared pixel scales once; the screen sizes in DeviceInfo must be set before the
     * first flight is built, or this throws.
     */
    private static void initScale() { 
        // The scales are static and never recomputed once both are nonzero, so all flights share
        // them and a later change in screen size is not picked up.
        if (pixelsPerUnit == 0 || pixelsPerDegree == 0) {
            if (DeviceInfo.screenLongSide == 0 || DeviceInfo.screenShortSide == 0 || DeviceInfo.statusBarHeight == 0) {
                throw new RuntimeException("请提前初始化屏幕信息");
            }
            // 45 degrees span the short side, so a 1080 px short side gives 24 px per degree.
            pixelsPerDegree = DeviceInfo.screenShortSide / 45.0;
            // Integer difference of the screen sizes. The division below is done in floating
            // point.
            screenDelta = DeviceInfo.screenLongSide - DeviceInfo.statusBarHeight;
            // 90 degrees span the usable height, so 1920 minus a 60 px status bar gives 1860 / 90,
            // about 20.7 px per degree.
            pixelsPerUnit = screenDelta / 90.0;
        }
    }

    /**
     * Updates this object's radar UI position
     */
    public void updatePosition(int radius, float azimuth, float pitch,
            float roll) {
        // Calculate where the object should appear on the radar
        this.radius = radius;
        // Horizontal offset is the angle between the flight's bearing and the device azimuth, taken
        // within -180..180 so north does not split the view, scaled to pixels.
        posX = ((bearing - azimuth + 540) % 360 - 180) * pixelsPerDegree;

        // Elevation angle from distance against a fixed base of 100; a distance of 100 gives 45
        // degrees.
        elevation = Math.toDegrees(Math.atan2(distance, (double) baseDistance));
        // Negated because screen y grows downward; adding 45 shifts the angle range onto the 90
        // degree span.
        posY = -1 * ((elevation + (double) pitch + 45.0) * pixelsPerUnit);
    }

    /**
     * Example: bearing 10 and azimuth 350 give (10 - 350 + 540) % 360 - 180 = 20 degrees, which is
     * 480 px at 24 px per degree.
     */
    public double getPosX() {
        return posX;
    }

    /**
     * Negative is upward. Elevation 45 at pitch 0 gives -(45 + 0 + 45) * 1860 / 90 = -1860 px.
     */
    public double getPosY() {
        return posY;
    }

    public boolean isInRange() {
        // Compares with the radius last passed to updatePosition.
        return distance <= radius;
    }

    // x pixels that represents one degree of angle
    private static double pixelsPerDegree = 0;
    // usable screen height: long side minus status bar
    private static int screenDelta = 0;
    // y pixels that represent one degree of angle
    private static double pixelsPerUnit = 0;

    public String airlineName;
    public String departure;
    public String arrival;
    public int altitude;
    public String iconName;
    public int speed;
    /**
     * Start far off screen so an item is not drawn until updatePosition has run.
     */
    public double posX = -10000;
    public double posY = -10000;
    public double elevation;
    /**
     * The distance at which the elevation angle is 45 degrees. Larger distances give larger
     * angles, toward 90.
     */
    private static int baseDistance = 100;
    /**
     * Scale handed to every blip.
     */
    private static int defaultScale = 1;
}
