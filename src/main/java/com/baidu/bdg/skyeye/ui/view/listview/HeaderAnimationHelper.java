package com.baidu.bdg.skyeye.ui.view.listview;

import android.text.TextUtils;

/**
 * While a header with a last-update key is being pulled, keeps its own last-update line hidden
 * every second (the screens show that time in their list header instead).
 */
class HeaderAnimationHelper implements Runnable {
    private final PtrClassicDefaultHeader header;
    private boolean running;

    HeaderAnimationHelper(PtrClassicDefaultHeader header) {
        this.header = header;
    }

    void start() {
        // Without a key, start does nothing and running stays false.
        if (TextUtils.isEmpty(header.lastUpdateKey)) {
            return;
        }
        running = true;
        // Hides the line at once, then again every second while running.
        run();
    }

    void stop() {
        running = false;
        // removeCallbacks drops every pending post of this runnable, so a chain left by a repeated
        // start stops too.
        header.removeCallbacks(this);
    }

    @Override
    public void run() {
        header.hideLastUpdateView();
        if (running) {
            header.postDelayed(this, 1000);
        }
    }
}
