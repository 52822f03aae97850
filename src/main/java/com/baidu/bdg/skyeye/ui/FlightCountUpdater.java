/*
 * Runnable posted to the info text view that writes the renderer's flight count into the
 * screen-flight-number string; the count is read when it runs, not when it is posted.
 */
package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.R;

/**
 * 更新屏幕内飞机的数目
 */
class FlightCountUpdater implements Runnable {
    final FlightsRenderer renderer;

    FlightCountUpdater(FlightsRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.activity.infoText.setText(renderer.activity.getString(R.string.screen_flight_num,
                renderer.flightCount));
    }
}
