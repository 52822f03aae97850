/*
 * Turns a horizontal fling on the calendar into a month change on the ExtendedCalendarView it was
 * built with.
 */
package com.baidu.bdg.skyeye.ui.view.calendar;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Calendar gesture listener.
 */
class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ExtendedCalendarView calendarView;

    CalendarGestureListener(ExtendedCalendarView view) {
        super();
        calendarView = view;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Only mostly horizontal flings count, and the drag must exceed 120 pixels at over 200
        // pixels per second. Right-to-left moves to the next month, left-to-right to the previous
        // one.
        if ((Math.abs(velocityX) > Math.abs(velocityY))) {
            if ((e1.getX() - e2.getX() > 120)
                    && (Math.abs(velocityX) > 200)) {
                calendarView.nextMonth();
                return true;
            } else if ((e2.getX() - e1.getX() > 120)
                    && (Math.abs(velocityX) > 200)) {
                calendarView.previousMonth();
                return true;
            }
        }
        return false;
    }
}
