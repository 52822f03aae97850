/*
 * Slides the last child sideways over the first child to uncover it. The movement uses the last
 * child's translationX, kept between minus the first child's width and zero. onInterceptTouchEvent
 * claims a gesture once it is clearly horizontal. onTouchEvent then moves the last child relative
 * to where it stood when the drag began. On release, the last child snaps fully open or fully
 * closed, with no animation. The opened flag changes only through settle. Listeners hear of a drag
 * only when it begins from the closed state.
 */
package com.baidu.bdg.skyeye.ui.view.swip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Two children: the first (bottom) is revealed when the second (surface) is dragged to the left by
 * up to the bottom's width. Released past half way it opens, otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Called from startDrag, only when a drag begins while the layout is not open.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);
    }

    private final ArrayList<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private final int touchSlop;
    /**
     * downX is moved to the drag's start point once a drag begins, and startOffset holds the
     * surface's translation at that moment, so each move is measured from there.
     */
    private float downX, downY, startOffset;
    private boolean dragging;
    private boolean opened;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener l) {
        listeners.add(l);
    }

    public boolean isOpen() {
        return opened;
    }

    public void open() {
        // Jumps straight to full translation and then records the state; there is no animation
        // between the two.
        moveTo(-dragRange());
        settle(true);
    }

    public void close() {
        moveTo(0);
        settle(false);
    }

    private View surface() {
        // The last child is the sliding surface; with fewer than two children this returns null
        // and moveTo does nothing.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private int dragRange() {
        // The first child's width is the whole travel, so a 120 px bottom allows translations from
        // -120 to 0.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void moveTo(float offset) {
        View s = surface();
        if (s == null) {
            return;
        }
        // Clamps the offset into [-range, 0]: with range 120, an offset of -150 becomes -120 and
        // +30 becomes 0, so the surface never moves right of its rest place.
        s.setTranslationX(Math.max(-dragRange(), Math.min(0, offset)));
    }

    private void settle(boolean open) {
        // Only updates the flag; asking for the state already held returns early.
        if (open == opened) {
            return;
        }
        opened = open;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Needs horizontal travel beyond the slop and greater than the vertical travel, so
                // vertical scrolls stay with the parent: with slop 8, dx 10 and dy 4 starts a
                // drag, while dx 10 and dy 12 does not.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    startDrag(ev);
                }
                break;
        }
        // Returning true takes the rest of the gesture from the children and routes it to
        // onTouchEvent.
        return dragging;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        View s = surface();
        startOffset = s == null ? 0 : s.getTranslationX();
        // Resetting downX here stops the surface from jumping by the slop distance on the first
        // move after the drag starts.
        downX = ev.getX();
        if (!opened) {
            for (SwipeListener l : listeners) {
                l.onStartOpen(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Consuming DOWN is what makes the later MOVE and UP events arrive here when no
                // child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // When the layout handles touches itself, only horizontal slop is checked, with no
                // comparison against vertical travel.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev);
                }
                if (dragging) {
                    // From an open surface at -120, a finger moving 50 px right gives -70.
                    moveTo(startOffset + ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    View s = surface();
                    // Snaps by half the range: with range 120, a translation of -70 (70 > 60)
                    // opens and -50 closes.
                    if (s != null && -s.getTranslationX() > dragRange() / 2f) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                // A tap that is no drag is a click on this layout, or on the parent holding it.
                if (!performClick() && getParent() instanceof View) {
                    ((View) getParent()).performClick();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
