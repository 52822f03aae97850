/*
 * Routes touches on the home view. A one-finger event goes first to the activity's gesture
 * detector; if the detector does not consume it, the event drags the renderer or stops its spin.
 * Two-finger events go to the scale detector. lastX and lastY hold the previous pointer position
 * between events.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.MotionEvent;
import android.view.View;

class HomeTouchListener implements View.OnTouchListener {
    final HomeActivity activity;
    private float lastX, lastY;

    HomeTouchListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = true;

        // A null event returns false; every other event is reported as consumed, including events
        // with three or more pointers, which are otherwise ignored.
        if (event == null) {
            ret = false;
        } else if (event.getPointerCount() == 1) {
            if (!activity.gestureDetector.onTouchEvent(event)) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        float dx = event.getX() - lastX;
                        float dy = event.getY() - lastY;

                        // The last position is updated even outside the viewport, so moving back
                        // in does not produce one large jump.
                        lastX = event.getX();
                        lastY = event.getY();

                        if (activity.glRenderer.isInViewport(lastX, lastY)) {
                            activity.glRenderer.drag(dx, dy);
                        }

                        break;
                    }

                    case MotionEvent.ACTION_DOWN: {
                        // A touch-down resets the baseline, so the first move is measured from the
                        // touch point and not from where the last gesture ended.
                        lastX = event.getX();
                        lastY = event.getY();
                        if (activity.glRenderer.isIntroDone() && activity.glRenderer.isInViewport(lastX, lastY)) {
                            // After the intro, touching inside the viewport sets the horizontal
                            // spin velocity to zero.
                            activity.glRenderer.setSpinVelX(0);
                        }

                        break;
                    }
                }
            }
        } else if (event.getPointerCount() == 2) {
            activity.scaleDetector.onTouchEvent(event);
        }

        return ret;
    }
}
