/*
 * Handles the server reply to a message delete. On error code 0 it drops every local message whose
 * id is in activity.selectedIds, clears the selection, then redraws and saves the list. If nothing
 * is left it switches to the empty view. Any other code only shows a failure toast.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.ErrorInfo;
import com.baidu.bdg.skyeye.dao.PushMessageListInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;

import java.util.Iterator;

class DeleteResponseListener implements Response.Listener<ErrorInfo> {

    final MessageActivity activity;

    DeleteResponseListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ErrorInfo errorInfo) {
        activity.progressLayout.setVisibility(View.GONE);
        // Zero means success. A nonzero code leaves messageContents and the selection untouched.
        if (errorInfo.error == 0) {
            MethodUtils.showToast("删除成功", true);
            activity.messageAdapter.resetSelection();
            // Removing through the Iterator avoids the ConcurrentModificationException that
            // list.remove would raise inside a for-each loop.
            for (Iterator<PushMessageListInfo.MessageContent> itr = activity.messageContents.iterator(); itr.hasNext(); ) {
                PushMessageListInfo.MessageContent content = itr.next();
                if (activity.selectedIds.contains(content.id)) {
                    itr.remove();
                }
            }

            // Cleared only after the loop, because the loop reads selectedIds to decide which
            // entries to remove.
            activity.selectedIds.clear();
            activity.selectStatus = MessageActivity.ListItemSelectStatus.CLEAR_ALL;

            activity.messageAdapter.notifyDataSetChanged();
            activity.saveMessages();

            // With the list emptied, the edit label is reset and the footer hidden, and the empty
            // view replaces the refresh frame.
            if (activity.messageContents.size() == 0) {
                String hint = activity.getResources().getString(R.string.message_edit);
                activity.editButton.setText(hint);
                activity.footerLayout.setVisibility(View.GONE);

                activity.emptyView.setVisibility(View.VISIBLE);

                activity.editButton.setVisibility(View.INVISIBLE);
                activity.refreshFrame.setVisibility(View.GONE);
            }
        } else {
            MethodUtils.showToast("删除失败", true);
        }
    }
}
