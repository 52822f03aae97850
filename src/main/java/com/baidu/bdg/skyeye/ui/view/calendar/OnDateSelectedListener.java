/*
 * Callback for a tapped in-range day, reported as a Date at local midnight.
 */
package com.baidu.bdg.skyeye.ui.view.calendar;

import java.util.Date;

/**
 * Date select listener.
 */

public interface OnDateSelectedListener {
    void onDateSelected(Date date);
}
