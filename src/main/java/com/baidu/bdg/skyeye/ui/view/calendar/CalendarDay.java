/*
 * Holds one grid cell's date: day, year, and a zero-based month as Calendar uses. At construction
 * it also computes a Julian day number from a Calendar set to that date at the current time of
 * day, passing the default time zone's offset in seconds, as Time.getJulianDay expects.
 */
package com.baidu.bdg.skyeye.ui.view.calendar;

import android.content.Context;
import android.text.format.Time;
import android.widget.BaseAdapter;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A date class in calendar.
 */

public class CalendarDay {
    Context context;
    int day;
    int month;
    int year;

    BaseAdapter adapter;
    int julianDay;

    /**
     * Argument order is day, year, month. Placeholders pass 0, 0, 0, which Calendar's lenient
     * default rolls over instead of rejecting.
     */
    CalendarDay(Context context, int day, int year, int month) {
        this.day = day;
        this.year = year;
        this.month = month;
        this.context = context;

        Calendar calendarDate = Calendar.getInstance();
        calendarDate.set(year, month, day);
        TimeZone timeZone = TimeZone.getDefault();

        int offset = timeZone.getOffset(calendarDate.getTimeInMillis());
        long seconds = TimeUnit.MILLISECONDS.toSeconds(offset);

        julianDay = Time.getJulianDay(calendarDate.getTimeInMillis(),
                seconds);
    }

    public int getYear() {
        return this.year;
    }

    public int getMonth() {
        return this.month;
    }

    public int getDay() {
        return this.day;
    }

    public void setAdapter(BaseAdapter baseAdapter) {
        adapter = baseAdapter;
    }
}
