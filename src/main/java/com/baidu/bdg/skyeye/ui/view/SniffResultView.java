package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Shows one row of its adapter per item, each centred at its item's offset from the view's centre
 * (the item is the row's tag); rows of items out of range get no room.
 */
public class SniffResultView<T extends SniffResultItem> extends ViewGroup {

    private Adapter adapter;

    /**
     * Any data change rebuilds every row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRows();
        }
    };

    public SniffResultView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fillRows();
    }

    private void fillRows() {
        // Rows are never reused: getView gets a null convertView every time.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are measured unconstrained, so each takes its natural size. The view itself takes
        // the size its parent offers, or 0 when that size is unspecified.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each row's tag must be a SniffResultItem or null. Any other type throws
            // ClassCastException here.
            T item = (T) child.getTag();
            if (item == null || !item.isInRange()) {
                // A zero-size layout keeps the row from showing.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Centred on the item's offset: with centerX 200, posX -50 and width 100, left is 100.
            int left = centerX + (int) item.getPosX() - child.getMeasuredWidth() / 2;
            int top = centerY + (int) item.getPosY() - child.getMeasuredHeight() / 2;
            child.layout(left, top, left + child.getMeasuredWidth(),
                    top + child.getMeasuredHeight());
        }
    }
}
