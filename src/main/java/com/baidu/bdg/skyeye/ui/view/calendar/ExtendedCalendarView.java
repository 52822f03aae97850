/*
 * A calendar panel made of a month title, a day GridView fed by CalendarAdapter, previous, next
 * and finish buttons, and fling gestures. It owns one Calendar shared with the adapter.
 * previousMonth and nextMonth move it by a month, then updateMonthText rewrites the title and
 * refreshDays rebuilds the grid. A tap on an in-range day becomes the selection and is reported to
 * the OnDateSelectedListener as a Date. expand and collapse slide the whole view vertically by
 * calendarHeight, guarded by the expanded and animating flags.
 */
package com.baidu.bdg.skyeye.ui.view.calendar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Extended calendar view.
 */

public class ExtendedCalendarView extends LinearLayout implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private GridView gridView;
    /**
     * Shared with calendarAdapter, whose constructor puts it on day 1, so stepping MONTH never
     * rolls past a short month.
     */
    private Calendar calendar;
    private CalendarAdapter calendarAdapter;
    private TextView monthText;
    /**
     * Translation distance in pixels for the collapse and expand slides.
     */
    private float calendarHeight;
    /**
     * CalendarTouchListener feeds grid touches into this detector, which passes flings to
     * CalendarGestureListener.
     */
    final GestureDetector gestureDetector = new GestureDetector(context,
            new CalendarGestureListener(this));
    private OnDateSelectedListener dateSelectedListener = null;
    /**
     * expanded is true at translation 0; animating blocks a second animated expand or collapse
     * while it is set.
     */
    boolean expanded = true;
    boolean animating = false;

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    public ExtendedCalendarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.search_calendar, this,
                true);
        calendar = Calendar.getInstance();
        monthText = (TextView) findViewById(R.id.tv_calendar_month);
        // MONTH is zero-based, hence the + 1; the title reads year年month月.
        monthText.setText(calendar.get(Calendar.YEAR) + "年"
                + (calendar.get(Calendar.MONTH) + 1) + "月");
        gridView = (GridView) findViewById(R.id.gv_calendar);
        // The adapter moves calendar to day 1 and builds the first grid.
        calendarAdapter = new CalendarAdapter(context, calendar);
        gridView.setAdapter(calendarAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnTouchListener(new CalendarTouchListener(this));
        findViewById(R.id.tv_calendar_finish).setOnClickListener(this);
        findViewById(R.id.layout_calendar_pre).setOnClickListener(this);
        findViewById(R.id.layout_calendar_next).setOnClickListener(this);
        calendarHeight = getResources().getDimension(R.dimen.search_calendar_height);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Every position maps to a CalendarDay. Header and blank cells hold day 0 and fail
        // isInRange, so only days in the allowed window can be selected.
        CalendarDay selectedDay = (CalendarDay) calendarAdapter
                .getItem(position);
        if (calendarAdapter.isInRange(selectedDay)) {
            calendarAdapter.setSelectedDay(selectedDay);
            // Redraws the grid so the selected background moves to the new day.
            calendarAdapter.notifyDataSetChanged();
            if (dateSelectedListener != null) {
                // The deprecated Date constructor takes years since 1900 and a zero-based month,
                // giving local midnight of the chosen day.
                Date date = new Date(selectedDay.getYear() - 1900,
                        selectedDay.getMonth(), selectedDay.getDay());
                dateSelectedListener.onDateSelected(date);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_calendar_pre:
            previousMonth();
            break;
        case R.id.layout_calendar_next:
            nextMonth();
            break;
        case R.id.tv_calendar_finish:
            // The finish button only collapses the panel; the selection was already reported on
            // tap.
            collapse();
            break;
        default:
            break;
        }
    }

    /**
     * Slides from calendarHeight back to 0 in 300 ms. The call is ignored if the view is already
     * expanded or an animation is running.
     */
    public void expand() {
        if (!expanded && !animating) {
            animating = true;
            ObjectAnimator animation = ObjectAnimator.ofFloat(this,
                    "translationY", new float[] { calendarHeight, 0 });
            animation.addListener(new ExpandAnimatorListener(this));
            animation.setDuration(300);
            animation.start();
        }
    }

    /**
     * Slides from 0 down to calendarHeight in 300 ms. The call is ignored if the view is already
     * collapsed or an animation is running.
     */
    public void collapse() {
        if (expanded && !animating) {
            animating = true;
            ObjectAnimator animation = ObjectAnimator
                    .ofFloat(this, "translationY", new float[] { 0,
                            calendarHeight });
            animation.addListener(new CollapseAnimatorListener(this));
            animation.setDuration(300);
            animation.start();
        }
    }

    /**
     * Jumps to the collapsed offset with a 1 ms animation and marks the view collapsed at once. It
     * neither checks nor sets animating and attaches no listener.
     */
    public void collapseInstantly() {
        if (expanded) {
            ObjectAnimator animation = ObjectAnimator
                    .ofFloat(this, "translationY", new float[] { 0,
                            calendarHeight });
            animation.setDuration(1);
            animation.start();
            expanded = false;
        }
    }

    final void previousMonth() {
        // Wraps from the first month to the last month of the previous year, e.g. month 0 of a
        // year becomes month 11 of the year before, at day 1.
        if (calendar.get(Calendar.MONTH) == calendar
                .getActualMinimum(Calendar.MONTH)) {
            calendar.set(calendar.get(Calendar.YEAR) - 1,
                    calendar.getActualMaximum(Calendar.MONTH), 1);
        } else {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        }
        updateMonthText();
    }

    final void nextMonth() {
        // Mirrors previousMonth: the last month wraps to month 0 of the next year.
        if (calendar.get(Calendar.MONTH) == calendar
                .getActualMaximum(Calendar.MONTH)) {
            calendar.set(calendar.get(Calendar.YEAR) + 1,
                    calendar.getActualMinimum(Calendar.MONTH), 1);
        } else {
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
        }
        updateMonthText();
    }

    private void updateMonthText() {
        // The grid is rebuilt only when the title view exists.
        if (monthText != null) {
            monthText.setText(calendar.get(Calendar.YEAR) + "年"
                    + (calendar.get(Calendar.MONTH) + 1) + "月");
            refreshDays();
        }
    }

    /**
     * buildDays reads the shared Calendar's new month, and notifyDataSetChanged makes the GridView
     * ask again for the count and views.
     */
    public void refreshDays() {
        calendarAdapter.buildDays();
        calendarAdapter.notifyDataSetChanged();
    }
}
