/*
 * Holds references to the child views of one message list row, including its toggle and swipe
 * layout, together with the MessageListAdapter the row belongs to.
 */
package com.baidu.bdg.skyeye.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.bdg.skyeye.ui.view.swip.SwipeLayout;

class MessageItemHolder {
    public TextView titleView;
    public ImageView iconView;
    public ImageView arrowView;
    public ToggleButton checkBox;
    public LinearLayout itemLayout;
    public SwipeLayout swipeLayout;
    final MessageListAdapter adapter;

    MessageItemHolder(MessageListAdapter a) {
        adapter = a;
    }
}
