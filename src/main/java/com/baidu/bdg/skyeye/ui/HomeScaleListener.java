/*
 * Turns pinch gestures into zoom changes on the home renderer, but only once its intro has
 * finished.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.ScaleGestureDetector;

class HomeScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final HomeActivity activity;

    HomeScaleListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (activity.glRenderer.isIntroDone()) {
            // The zoom grows or shrinks by the gesture's factor; for example, zoom 2.0 and factor
            // 1.1 give 2.2.
            float scale = activity.glRenderer.getZoom() * detector.getScaleFactor();
            activity.glRenderer.setZoom(scale);
        }

        // Returning true makes the detector measure the next factor from this event, so each step
        // stays incremental, even while zoom is ignored.
        return true;
    }
}
