/*
 * Applies a loaded message list to the activity. It ends the pull-to-refresh and hides the
 * progress overlay. It then either replaces messageContents with the new messages and shows the
 * list, or shows the empty view when there is nothing to show. It changes views, so it has to run
 * on the UI thread.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

import com.baidu.bdg.skyeye.dao.PushMessageListInfo;

class MessageListUpdater implements Runnable {

    /**
     * When true, the header reads "just now" and the refresh frame saves its update time.
     * MessageLoadThread passes false for its cache read.
     */
    final boolean fromCache;
    final PushMessageListInfo info;
    final MessageActivity activity;

    MessageListUpdater(MessageActivity activity, boolean fromCache, PushMessageListInfo msgListInfo) {
        this.activity = activity;
        this.fromCache = fromCache;
        info = msgListInfo;
    }


    @Override
    public void run() {
        // Cleared at the start of every update, whichever path follows.
        activity.retryOnFailure = false;
        if (fromCache) {
            // Only cached loads call refreshFrame.saveLastUpdateTime(); both paths call refreshFrame.refreshComplete().
            activity.refreshFrame.saveLastUpdateTime();
        }

        activity.refreshFrame.refreshComplete();
        activity.progressLayout.setVisibility(View.GONE);
        // A null info, a null messageList or an empty list each lead to the empty view, and
        // messageContents keeps its current entries.
        if (info != null && info.messageList != null && info.messageList.messages.size() > 0) {
            if (fromCache) {
                activity.headerView.setText("上次更新时间：刚刚");
            } else {
                activity.headerView.setText(activity.refreshFrame.getLastUpdateText());
            }
            activity.emptyView.setVisibility(View.GONE);
            activity.refreshFrame.setVisibility(View.VISIBLE);
            activity.messageAdapter.resetSelection();

            activity.editButton.setVisibility(View.VISIBLE);

            // The old contents are dropped completely and refilled in the order of
            // info.messageList.messages.
            activity.messageContents.clear();
            for (int i = 0; i < info.messageList.messages.size(); i++) {
                PushMessageListInfo.MessageContent content = info.messageList.messages.get(i);
                activity.messageContents.add(content);
            }
            activity.messageAdapter.notifyDataSetChanged();

            activity.editButton.setVisibility(View.VISIBLE);
        } else {
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.refreshFrame.setVisibility(View.GONE);

            activity.editButton.setVisibility(View.INVISIBLE);
        }
    }
}
