/*
 * Builds the rows of the message list straight from MessageActivity's messageContents, selectedIds
 * and footerLayout, so the list shows whatever those fields hold when it redraws. Each row view is
 * bound in getView, and its check box is wired to a MessageCheckListener for that row's position.
 * The adapter keeps every holder it creates so resetSelection can reach all of them at once.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.PushMessageListInfo;

import java.util.ArrayList;

/**
 * Rows of the message list: the text with a read or unread icon; in edit mode a check box that
 * keeps the activity's selected ids, otherwise an arrow.
 */
class MessageListAdapter extends BaseAdapter {
    final MessageActivity messageActivity;
    /**
     * Gets one entry per inflated row view, never per bind, so its size is the number of row views
     * ever created, not the number of messages.
     */
    private final ArrayList<MessageItemHolder> holders = new ArrayList<MessageItemHolder>();

    MessageListAdapter(MessageActivity messageActivity) {
        this.messageActivity = messageActivity;
    }

    @Override
    public int getCount() {
        return messageActivity.messageContents.size();
    }

    @Override
    public Object getItem(int position) {
        return messageActivity.messageContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when messageContents changes order.
        return position;
    }

    /** Unticks the shown rows without touching the selected ids. */
    void resetSelection() {
        for (MessageItemHolder holder : holders) {
            // The listener is removed first so unticking here cannot reach MessageCheckListener
            // and remove ids from the selection; getView attaches a fresh listener the next time
            // it binds the row.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(messageActivity).inflate(R.layout.layout_message_item,
                    parent, false);
            holder = new MessageItemHolder(this);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.message_item_layout);
            holder.checkBox = (ToggleButton) convertView.findViewById(R.id.message_item_check);
            holder.iconView = (ImageView) convertView.findViewById(R.id.message_item_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.message_item_title);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.message_item_arrow);
            convertView.setTag(holder);
            holders.add(holder);
        } else {
            // A recycled view still holds its earlier holder, listener and check state, so each
            // field below is set again on every bind.
            holder = (MessageItemHolder) convertView.getTag();
        }
        PushMessageListInfo.MessageContent content = messageActivity.messageContents.get(position);
        holder.titleView.setText(content.message);
        holder.iconView.setImageResource(content.hasRead == 0 ? R.drawable.message_unread
                : R.drawable.message_read);
        // Edit mode is read from whether the activity's footer is showing; there is no separate
        // flag.
        boolean editing = messageActivity.footerLayout.getVisibility() == View.VISIBLE;
        holder.checkBox.setVisibility(editing ? View.VISIBLE : View.GONE);
        holder.arrowView.setVisibility(editing ? View.GONE : View.VISIBLE);
        // The old listener is cleared before the check state is restored, because on a recycled
        // view it belongs to another position and would change that row's selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(messageActivity.selectedIds.contains(content.id));
        // A new listener is bound to the current position, so a tick or untick applies to the
        // message shown in this row.
        holder.checkBox.setOnCheckedChangeListener(new MessageCheckListener(this, position));
        return convertView;
    }
}
