package com.baidu.bdg.skyeye.ui;

import com.baidu.bdg.skyeye.ui.view.Panel;

/**
 * Opening or closing the card panel moves the map to the plane, above the card when it is open.
 */
class PanelStateListener implements Panel.OnPanelListener {
    /**
     * Both callbacks recenter on the plane. Only the flag passed to moveToPlane differs.
     */
    final FlightDetailActivity activity;

    PanelStateListener(FlightDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelOpened(Panel panel) {
        activity.moveToPlane(true);
    }

    @Override
    public void onPanelClosed(Panel panel) {
        activity.moveToPlane(false);
    }
}
