package com.baidu.bdg.skyeye.ui.view.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Marks the calendar expanded once its slide-in ends.
 */
class ExpandAnimatorListener extends AnimatorListenerAdapter {
    final ExtendedCalendarView calendarView;

    ExpandAnimatorListener(ExtendedCalendarView view) {
        calendarView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Both flags change only when the animation ends, so expanded keeps its old value during
        // the slide. A cancelled animation ends here too.
        calendarView.animating = false;
        calendarView.expanded = true;
    }
}
