package com.baidu.bdg.skyeye.ui.view.swip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;

/**
 * An adapter of swipeable rows: subclasses make and fill the rows; at most one row is open, and a
 * recycled row shows the open state of the position it is bound to.
 */
public abstract class SwipeBaseAdapter extends BaseAdapter {
    private final HashSet<SwipeItemLayout> layouts = new HashSet<SwipeItemLayout>();
    private int openPosition = -1;

    public abstract int getSwipeViewId(int position);

    public abstract View newView(int position, ViewGroup parent);

    public abstract void bindView(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView == null ? newView(position, parent) : convertView;
        SwipeItemLayout swipe = (SwipeItemLayout) v.findViewById(getSwipeViewId(position));
        if (swipe != null) {
            swipe.adapter = this;
            swipe.position = position;
            layouts.add(swipe);
            swipe.setOpen(position == openPosition);
        }
        bindView(position, v);
        return v;
    }

    final void onOpened(SwipeItemLayout layout) {
        openPosition = layout.position;
        for (SwipeItemLayout other : layouts) {
            if (other != layout) {
                other.setOpen(false);
            }
        }
    }

    final void onClosed(SwipeItemLayout layout) {
        if (layout.position == openPosition) {
            openPosition = -1;
        }
    }

    public void closeAllItems() {
        openPosition = -1;
        for (SwipeItemLayout layout : layouts) {
            layout.setOpen(false);
        }
    }

    /** Forgets the open row before the data is replaced. */
    public void reset() {
        closeAllItems();
    }
}
