package com.baidu.bdg.skyeye.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.baidu.bdg.skyeye.util.MethodUtils;

/**
 * Follows the orientation sensor: keeps azimuth, pitch and roll, and unless locked turns the
 * compass and its dots against the azimuth, writes the angle and direction, places the labels,
 * and expands the compass while the phone lies flat (|pitch| under 45 degrees), collapsing it when
 * raised.
 */
class SniffSensorListener implements SensorEventListener {

    final SniffActivity activity;
    private boolean flat;

    SniffSensorListener(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Orientation readings in degrees: X is azimuth, Y is pitch and Z is roll. They are stored
        // even while locked.
        activity.azimuth = event.values[SensorManager.DATA_X];
        activity.pitch = event.values[SensorManager.DATA_Y];
        activity.roll = event.values[SensorManager.DATA_Z];
        if (activity.locked) {
            return;
        }
        // Turning the compass by minus the azimuth keeps its north pointing north as the phone
        // turns.
        float angle = -activity.azimuth;
        // Both animations must be built before currentAngle changes, because each starts from
        // currentAngle. Built after, they would turn from the new angle to itself.
        activity.compassInnerBg.startAnimation(rotation(angle));
        activity.dotView.startAnimation(rotation(angle));
        activity.currentAngle = angle;
        activity.scanAngle = angle;
        activity.rotateTextPrimary.setRotationAngle(angle);
        activity.rotateTextSecondary.setRotationAngle(angle);
        activity.rotateTextPrimary.invalidate();
        activity.rotateTextSecondary.invalidate();
        // The value is rounded before the modulo, so 359.6 shows as 0° rather than 360°.
        activity.angleInfo.setText(Math.round(activity.azimuth) % 360 + "°");
        activity.directInfo.setText(MethodUtils.getDirectionName(activity.azimuth));
        activity.adapter.updatePositions();

        // flat starts false, so the first flat reading expands the compass. flat changes only when
        // expand or collapse returns true, so a refused change is tried again on the next reading.
        boolean nowFlat = Math.abs(activity.pitch) < 45;
        if (nowFlat != flat
                && (nowFlat ? activity.expandCompass() : activity.collapseCompass())) {
            flat = nowFlat;
        }
    }

    private RotateAnimation rotation(float angle) {
        RotateAnimation animation = new RotateAnimation(activity.currentAngle, angle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A short turn with fillAfter keeps each final rotation, so the next reading's turn starts
        // where this one ended.
        animation.setDuration(100);
        animation.setFillAfter(true);
        return animation;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
