/*
 * Feeds a GridView with one month: positions 0 to 6 are Sunday-to-Saturday headers, then blank
 * cells up to the first weekday, then one cell per day. The Calendar passed in is shared with the
 * caller and moved to day 1 of its month. buildDays reads that Calendar's month and first weekday
 * to rebuild days and dayLabels, and the caller must call notifyDataSetChanged afterwards. getView
 * greys days outside isInRange, a window from today to the same day two months ahead, and marks
 * selectedDay.
 */
package com.baidu.bdg.skyeye.ui.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.bdg.skyeye.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A gridAdapter with all days and week day in a month.
 */

public class CalendarAdapter extends BaseAdapter {
    Context context;
    /**
     * Cell models by grid position, including CalendarDay(0, 0, 0) placeholders for the header and
     * blank cells; getItem and getView index it directly.
     */
    ArrayList<CalendarDay> days = new ArrayList<CalendarDay>();
    /**
     * Its length is what getCount reports, so it fixes how many cells the grid shows; buildDays
     * reallocates it on every rebuild.
     */
    public String[] dayLabels;
    /**
     * The same object the caller holds, so month changes made there are seen by the next
     * buildDays.
     */
    Calendar calendar;
    /**
     * Starts as the date the Calendar held at construction; getView compares it by year, month and
     * day, not by identity.
     */
    private CalendarDay selectedDay;

    public CalendarAdapter(Context context, Calendar c) {
        calendar = c;
        this.context = context;
        // Captured before the Calendar is moved to day 1, so the initial selection keeps the
        // original day of month.
        selectedDay = new CalendarDay(context,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR),
                c.get(Calendar.MONTH));
        // buildDays takes DAY_OF_WEEK as the weekday of the month's first day, so the Calendar
        // must sit on day 1; this also changes the caller's Calendar.
        c.set(Calendar.DAY_OF_MONTH, 1);
        buildDays();
    }

    public int getCount() {
        // Valid only once buildDays has allocated dayLabels, which the constructor ensures.
        return dayLabels.length;
    }

    public Object getItem(int position) {
        return days.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        LayoutInflater vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The first seven positions are weekday headers, Sunday first, matching the Sunday-first
        // DAY_OF_WEEK order that buildDays uses to place day 1.
        if (position >= 0 && position < 7) {
            v = vi.inflate(R.layout.search_calendar_day_of_week, null);
            TextView dayInWeek = (TextView) v.findViewById(R.id.tv_dayweek);
            if (position == 0) {
                dayInWeek.setText(R.string.sunday);
            } else if (position == 1) {
                dayInWeek.setText(R.string.monday);
            } else if (position == 2) {
                dayInWeek.setText(R.string.tuesday);
            } else if (position == 3) {
                dayInWeek.setText(R.string.wednesday);
            } else if (position == 4) {
                dayInWeek.setText(R.string.thursday);
            } else if (position == 5) {
                dayInWeek.setText(R.string.friday);
            } else if (position == 6) {
                dayInWeek.setText(R.string.saturday);
            }
        } else {
            v = vi.inflate(R.layout.search_calendar_day_view, null);
            FrameLayout todayFrame = (FrameLayout) v
                    .findViewById(R.id.today_frame);
            Calendar today = Calendar.getInstance(TimeZone.getDefault(),
                    Locale.getDefault());
            CalendarDay d = days.get(position);

            todayFrame.setVisibility(View.GONE);

            TextView dayNum = (TextView) v.findViewById(R.id.tv_dayview);
            // Out-of-range cells, including placeholders whose year and month are 0, get grey text
            // and the plain background.
            if (!isInRange(d)) {
                dayNum.setTextColor(Color.rgb(78, 78, 78));
                dayNum.setBackgroundResource(R.drawable.search_calendar_normal_day);
            }
            RelativeLayout indicatorLayout = (RelativeLayout) v
                    .findViewById(R.id.layout_dayview);
            dayNum.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.VISIBLE);
            // Day 0 marks a placeholder cell, so its whole indicator layout is hidden.
            if (d.getDay() == 0) {
                indicatorLayout.setVisibility(View.GONE);
            } else {
                dayNum.setVisibility(View.VISIBLE);
                dayNum.setText(String.valueOf(d.getDay()));
                // The selected background needs the cell to be in range and to match selectedDay
                // in year, month and day.
                if (isInRange(d) && d.getMonth() == selectedDay.getMonth()
                        && d.getYear() == selectedDay.getYear()
                        && d.getDay() == selectedDay.getDay()) {
                    dayNum.setBackgroundResource(R.drawable.search_calendar_day_selected);
                } else {
                    dayNum.setBackgroundResource(R.drawable.search_calendar_normal_day);
                }
            }
        }

        return v;
    }

    public void setSelectedDay(CalendarDay day) {
        selectedDay = day;
    }

    public boolean isInRange(CalendarDay day) {
        if (day == null) {
            return false;
        }
        Calendar currentDate = Calendar.getInstance(
                TimeZone.getDefault(),
                Locale.getDefault());
        // Months are counted as year * 12 + month, so year boundaries need no special case: month
        // 11 plus 2 equals month 1 of the next year.
        int dayMonth = (day.getYear() * 12) + day.getMonth();
        int limitMonth = (currentDate.get(Calendar.YEAR) * 12)
                + currentDate.get(Calendar.MONTH);
        // Days before today fail. Example: with today on day 15 of month 3, day 14 of month 3
        // returns false here.
        if ((dayMonth < limitMonth)
                || (dayMonth == limitMonth
                        && day.getDay() < currentDate
                                .get(Calendar.DAY_OF_MONTH))) {
            return false;
        }
        // The upper limit is the same day of month two months on: with today on day 15 of month 3,
        // days up to day 15 of month 5 pass and day 16 of month 5 fails.
        limitMonth = (currentDate.get(Calendar.YEAR) * 12)
                + currentDate.get(Calendar.MONTH) + 2;
        return (dayMonth <= limitMonth
                && (dayMonth != limitMonth
                || day.getDay() <= currentDate
                        .get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * The Calendar must sit on day 1. In the Sunday branch days ends up longer than dayLabels, but
     * getCount uses dayLabels, so the extra entries are never shown.
     */
    public void buildDays() {
        days.clear();
        // DAY_OF_WEEK counts from 1 = Sunday. Example: a 31-day month starting on Wednesday (4)
        // gives 41 cells.
        int daysInGrid = 7 + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = 1;
        // A month starting on Sunday needs no blank cells, only the 7 headers.
        if (dayOfWeek == Calendar.SUNDAY) {
            dayLabels = new String[daysInGrid];

        } else {
            dayLabels = new String[daysInGrid + dayOfWeek - 1];
        }
        {
            int i;
            if (dayOfWeek > Calendar.SUNDAY) {
                // Adds dayOfWeek + 7 placeholders, one more than 7 headers plus dayOfWeek - 1
                // blanks. Example: Wednesday (4) adds 11, the removal below leaves 10, and day 1
                // lands at position 10, column 3.
                for (i = 0; i < dayOfWeek + 7; i++) {
                    dayLabels[i] = "";
                    CalendarDay calendarDay = new CalendarDay(context, 0, 0, 0);
                    days.add(calendarDay);
                }

            } else {
                for (i = 0; i < 7; i++) {
                    dayLabels[i] = "";
                    CalendarDay calendarDay = new CalendarDay(context, 0, 0, 0);
                    days.add(calendarDay);
                }
                // Set so the removal below is skipped and dayLabels fills from index 0, while day
                // entries still append after the 7 placeholders, putting day 1 at position 7.
                i = 1;
            }

            if (i > 0 && days.size() > 0) {
                if (i == 1) {
                    // Not remove the week day label.
                } else {
                    days.remove(i - 1);
                }
            }

            // Day labels start one slot back from the blank cells.
            i = i - 1;

            // Runs until dayLabels is full; in the 41-cell Wednesday example, indices 10 to 40
            // receive days 1 to 31.
            while (i < dayLabels.length) {
                CalendarDay calendarDay = new CalendarDay(context, day, year,
                        month);
                Calendar.getInstance().set(year, month, day);
                calendarDay.setAdapter(this);
                dayLabels[i] = day + "";
                day = day + 1;
                days.add(calendarDay);
                i = i + 1;
            }
        }

    }

}
