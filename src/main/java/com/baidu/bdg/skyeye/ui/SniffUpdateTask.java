package com.baidu.bdg.skyeye.ui;

import java.util.ArrayList;

/**
 * Puts freshly built flights into the label list and the compass dots, then places them.
 */
class SniffUpdateTask implements Runnable {

    final SniffActivity activity;
    final ArrayList<SniffFlightItem> items;

    SniffUpdateTask(SniffActivity activity, ArrayList<SniffFlightItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        activity.dotCollection.setItems(items);
        // A copy is handed over because setItems empties the list it gets, which leaves items
        // whole. The copy needs each SniffFlightItem to be a RadarFlight.
        activity.adapter.setItems(new ArrayList<RadarFlight>(items));
        // Runs after both setItems calls, so the new items are the ones placed.
        activity.adapter.updatePositions();
        activity.dotView.invalidate();
    }
}
