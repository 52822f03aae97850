/*
 * A gesture listener for HomeActivity that acts only on flings. A fast enough fling goes to the GL
 * renderer, and every other callback does nothing and returns false.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class HomeGestureListener implements GestureDetector.OnGestureListener {
    final HomeActivity activity;

    HomeGestureListener(HomeActivity a) {
        activity = a;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The threshold is twenty times the platform's scaled minimum fling velocity. Example:
        // with a minimum of 50 px/s, either axis must exceed 1000 px/s. The renderer receives the
        // same threshold.
        final int minimumVelocity = ViewConfiguration.get(activity).getScaledMinimumFlingVelocity();
        boolean isScrolling = Math.abs(velocityX) > minimumVelocity * 20
                || Math.abs(velocityY) > minimumVelocity * 20;
        if(isScrolling) {
            activity.glRenderer.fling(velocityX, velocityY, minimumVelocity * 20);
            return true;
        }
        return false;
    }
}
