/*
 * Forwards every grid touch to the calendar view's GestureDetector, so flings can change the
 * month.
 */
package com.baidu.bdg.skyeye.ui.view.calendar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calendar touch listener.
 */
class CalendarTouchListener implements View.OnTouchListener {
    final ExtendedCalendarView calendarView;

    CalendarTouchListener(ExtendedCalendarView view) {
        super();
        calendarView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        calendarView.gestureDetector.onTouchEvent(event);

        // Consuming moves keeps the GridView from handling drags, while down and up still reach
        // it, so taps become item clicks.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }

        return false;
    }
}
