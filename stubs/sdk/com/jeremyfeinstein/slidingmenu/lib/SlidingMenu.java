// Stand-in for the SlidingMenu library's drawer view. a(activity, 0) moves the window's content into this
// view and this view into the window's decor, so activity.findViewById finds the menu's views; the menu
// (b(layoutId)) lies behind the content on the left, e(width) wide, and shows when the content slides
// right. d() toggles, f() reports showing, the o listener hears each opening; a tap on the content beside
// the open menu closes it. Other members: c(mode), f(touchMode), d(fadeEnabled), b(fadeDegree).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private View menu;
    private View content;
    private int behindWidth;
    private boolean showing;
    private boolean fadeEnabled;
    private float fadeDegree;
    private int mode, touchMode;
    private o openListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Sets the side the menu is on (0: left, the only one here). */
    public void c(int mode) {
        this.mode = mode;
    }

    /** Sets where a swipe may open the menu (kept; the stand-in opens by d()). */
    public void f(int touchMode) {
        this.touchMode = touchMode;
    }

    /** Sets the menu's width in pixels. */
    public void e(int width) {
        behindWidth = width;
        if (menu != null) {
            menu.getLayoutParams().width = width;
            menu.requestLayout();
        }
    }

    /** Fade settings of the menu while it slides (kept; the stand-in slides at once). */
    public void d(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void b(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** Attaches to the activity's window: the decor's content moves inside this view. */
    public void a(Activity activity, int slideStyle) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the menu's layout. */
    public void b(int layoutId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        menu.setVisibility(showing ? VISIBLE : INVISIBLE);
        addView(menu, 0, new LayoutParams(behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    public void a(o listener) {
        openListener = listener;
    }

    public boolean f() {
        return showing;
    }

    /** Toggles the menu. */
    public void d() {
        if (showing) {
            close();
        } else {
            open();
        }
    }

    private void open() {
        showing = true;
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        if (content != null) {
            content.setTranslationX(behindWidth);
        }
        if (openListener != null) {
            openListener.a();
        }
    }

    private void close() {
        showing = false;
        if (menu != null) {
            menu.setVisibility(INVISIBLE);
        }
        if (content != null) {
            content.setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (showing && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() > behindWidth) {
            close();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
