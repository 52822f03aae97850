/*
 * Detects shakes from the accelerometer. After register, each sensor event counts as shaking when
 * its acceleration magnitude exceeds threshold. That flag and the event timestamp go into a
 * SampleWindow; when the window reports a trigger, it is cleared and the callback fires once.
 * unregister detaches from the sensor manager and allows a later register.
 */
package com.baidu.bdg.skyeye.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeSensorListener implements SensorEventListener {
    private static final String tag = ShakeSensorListener.class.getSimpleName();
    private final SampleWindow shakeWindow = new SampleWindow();
    private final ShakeCallback callback;
    private SensorManager sensorManager;
    private Sensor sensor;
    private final int threshold;

    public ShakeSensorListener(ShakeCallback callback, int threshold) {
        this.callback = callback;
        this.threshold = threshold;
    }

    public ShakeSensorListener(ShakeCallback callback) {
        // 11 is compared with the magnitude in m/s², and gravity alone gives about 9.8 on a device
        // at rest.
        this(callback, 11);
    }

    public boolean register(SensorManager sensorManager) {
        // If a sensor is already held, this returns true without registering a second time.
        if (sensor == null) {

            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            if (sensor != null) {
                this.sensorManager = sensorManager;
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            }

            // False when the device has no accelerometer; nothing is registered in that case.
            return sensor != null;
        }

        return true;
    }

    public void unregister() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            sensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent se) {
        boolean shaking = isShake(se);
        final long timestamp = se.timestamp;
        shakeWindow.add(timestamp, shaking);
        if (shakeWindow.isTriggered()) {
            // Cleared before the callback so the next shake has to build up from new samples.
            shakeWindow.clear();
            callback.onShake();
        }
    }

    private boolean isShake(SensorEvent se) {
        float x = se.values[SensorManager.DATA_X];
        float y = se.values[SensorManager.DATA_Y];
        float z = se.values[SensorManager.DATA_Z];
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        Log.d(tag, "magnitude  = " + magnitude);

        return magnitude > threshold;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
}
