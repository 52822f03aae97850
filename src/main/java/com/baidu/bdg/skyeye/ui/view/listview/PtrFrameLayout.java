package com.baidu.bdg.skyeye.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pull-to-refresh frame: a header above one content view. Pulling the content down (when the
 * PtrHandler allows it) shows the header; releasing past the refresh offset, or autoRefresh,
 * starts the handler's refresh until refreshComplete. PtrUIHandlers follow every state.
 */
public class PtrFrameLayout extends ViewGroup {
    private static final byte PTR_STATUS_INIT = 1;
    static final byte PTR_STATUS_PREPARE = 2;
    private static final byte PTR_STATUS_LOADING = 3;
    private static final byte PTR_STATUS_COMPLETE = 4;

    private byte status = PTR_STATUS_INIT;
    private View headerView;
    private View content;
    private int headerHeight;
    private PtrHandler ptrHandler;
    private final ArrayList<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
    private final PtrIndicator indicator = new PtrIndicator();
    private final PtrScrollTask scrollTask = new PtrScrollTask(this);
    private final int touchSlop;

    private float resistance = 1.7f;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean keepHeaderWhenRefresh;
    private boolean pullToRefresh;
    private boolean disableWhenHorizontalMove;

    private float downX;
    private float downY;
    private float lastY;
    private float pullPos;
    private boolean underTouch;
    private boolean dragging;
    private boolean horizontalMove;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        uiHandlers.add(handler);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
    }

    public void setDurationToClose(int duration) {
        durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    /** True: the refresh starts as soon as the pull passes the offset; false: on release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public int getOffsetToRefresh() {
        return (int) (headerHeight * ratioOfHeaderHeightToRefresh);
    }

    /** Shows the header and starts a refresh as if the user had pulled. */
    public void autoRefresh() {
        if (status != PTR_STATUS_INIT) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshPrepare(this);
        }
        startRefresh();
    }

    /** Ends a running refresh: the header says so, then closes. */
    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshComplete(this);
        }
        if (!underTouch) {
            scrollToPos(0, durationToCloseHeader);
        }
    }

    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (!underTouch) {
            scrollToPos(keepHeaderWhenRefresh ? headerHeight : 0, durationToClose);
        }
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    private void scrollToPos(int to, int duration) {
        if (indicator.getCurrentPosY() == to) {
            scrollTask.abort();
            onScrollTo(to, true);
        } else {
            scrollTask.scroll(indicator.getCurrentPosY(), to, duration);
        }
    }

    final void onScrollTo(int pos, boolean finished) {
        pullPos = pos;
        setPos(pos);
        if (finished && pos == 0 && status != PTR_STATUS_INIT && status != PTR_STATUS_LOADING) {
            status = PTR_STATUS_INIT;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIReset(this);
            }
        }
    }

    private void setPos(int to) {
        int current = indicator.getCurrentPosY();
        if (to == current) {
            return;
        }
        if (current == 0 && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        indicator.setCurrentPos(to);
        headerView.offsetTopAndBottom(to - current);
        content.offsetTopAndBottom(to - current);
        invalidate();
        for (PtrUIHandler h : uiHandlers) {
            h.onUIPositionChange(this, underTouch, status, indicator);
        }
        if (pullToRefresh && underTouch && status == PTR_STATUS_PREPARE
                && to >= getOffsetToRefresh()) {
            startRefresh();
        }
    }

    private void onRelease() {
        if (status == PTR_STATUS_PREPARE && indicator.getCurrentPosY() >= getOffsetToRefresh()) {
            startRefresh();
        } else if (status == PTR_STATUS_LOADING && keepHeaderWhenRefresh) {
            scrollToPos(headerHeight, durationToClose);
        } else {
            scrollToPos(0, durationToClose);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || content == null || headerView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scrollTask.abort();
            underTouch = true;
            dragging = false;
            horizontalMove = false;
            downX = e.getX();
            downY = e.getY();
            lastY = downY;
            pullPos = indicator.getCurrentPosY();
            super.dispatchTouchEvent(e);
            return true;
        case MotionEvent.ACTION_MOVE:
            float dy = e.getY() - lastY;
            lastY = e.getY();
            float dx = Math.abs(e.getX() - downX);
            if (disableWhenHorizontalMove && !dragging && dx > touchSlop
                    && dx > Math.abs(e.getY() - downY)) {
                horizontalMove = true;
            }
            if (horizontalMove) {
                break;
            }
            boolean pulled = indicator.getCurrentPosY() > 0;
            if ((dy > 0 && (pulled || ptrHandler == null
                    || ptrHandler.checkCanDoRefresh(this, content, headerView)))
                    || (dy < 0 && pulled)) {
                if (!dragging) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                pullPos = Math.max(0, pullPos + dy / resistance);
                setPos((int) pullPos);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            underTouch = false;
            if (indicator.getCurrentPosY() > 0) {
                onRelease();
            }
            if (dragging) {
                dragging = false;
                return true;
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerView) {
                content = getChildAt(i);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        if (headerView != null) {
            headerView.measure(innerWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerHeight = headerView.getMeasuredHeight();
        }
        if (content != null) {
            content.measure(innerWidth, MeasureSpec.makeMeasureSpec(
                    Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = indicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop() + offset;
        if (headerView != null) {
            headerView.layout(left, top - headerHeight, left + headerView.getMeasuredWidth(), top);
        }
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(),
                    top + content.getMeasuredHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollTask.abort();
    }
}
