package com.baidu.bdg.skyeye.ui.view.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Marks the calendar collapsed once its slide-out ends.
 */
class CollapseAnimatorListener extends AnimatorListenerAdapter {
    final ExtendedCalendarView calendarView;

    CollapseAnimatorListener(ExtendedCalendarView view) {
        calendarView = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Both flags change only when the animation ends, so expanded keeps its old value during
        // the slide. A cancelled animation ends here too.
        calendarView.animating = false;
        calendarView.expanded = false;
    }
}
