/*
 * Keeps the message activity's selectedIds in step with one row's toggle. Checking adds the id of
 * the message at this row's position; unchecking removes that id if it is present.
 */
package com.baidu.bdg.skyeye.ui;

import android.widget.CompoundButton;

class MessageCheckListener implements CompoundButton.OnCheckedChangeListener {

    int position;
    MessageListAdapter adapter;

    MessageCheckListener(MessageListAdapter a, int p) {
        adapter = a;
        // The position is fixed when the listener is built, so each rebinding of a row needs a new
        // listener to track its current message.
        position = p;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            adapter.messageActivity.selectedIds.add(
                adapter.messageActivity.messageContents.get(position).id
            );
        } else {
            if(adapter.messageActivity.selectedIds.contains(
                         adapter.messageActivity.messageContents.get(position).id)) {
                adapter.messageActivity.selectedIds.remove(
                   adapter.messageActivity.messageContents.get(position).id
                );
            }
        }
    }

}
