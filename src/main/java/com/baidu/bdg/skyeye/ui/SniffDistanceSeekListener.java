package com.baidu.bdg.skyeye.ui;

import android.widget.SeekBar;

/**
 * The radius slider: sets the radius in km, its title, and which labels and dots show.
 */
class SniffDistanceSeekListener implements SeekBar.OnSeekBarChangeListener {

    final SniffActivity activity;

    SniffDistanceSeekListener(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used directly as kilometres, so the bar's max is the largest radius and 0
        // means radius 0.
        activity.radiusKm = progress;
        activity.titleInfo.setText("嗅探半径：" + activity.radiusKm + "KM");
        // Positions are recomputed for the new radius before the dots are redrawn.
        activity.adapter.updatePositions();
        activity.dotView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
