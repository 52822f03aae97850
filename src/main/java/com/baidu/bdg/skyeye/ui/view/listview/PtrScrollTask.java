package com.baidu.bdg.skyeye.ui.view.listview;

import android.widget.Scroller;

/** Moves a pull-to-refresh frame's content to a position over a given time, one frame at a time. */
class PtrScrollTask implements Runnable {
    private final PtrFrameLayout frame;
    private final Scroller scroller;

    PtrScrollTask(PtrFrameLayout frame) {
        this.frame = frame;
        scroller = new Scroller(frame.getContext());
    }

    void scroll(int from, int to, int duration) {
        abort();
        scroller.startScroll(0, from, 0, to - from, duration);
        frame.post(this);
    }

    void abort() {
        frame.removeCallbacks(this);
        scroller.forceFinished(true);
    }

    @Override
    public void run() {
        boolean more = scroller.computeScrollOffset();
        frame.onScrollTo(more ? scroller.getCurrY() : scroller.getFinalY(), !more);
        if (more) {
            frame.postDelayed(this, 16);
        }
    }
}
