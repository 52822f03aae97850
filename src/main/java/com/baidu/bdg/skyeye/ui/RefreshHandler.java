/*
 * Connects the pull-to-refresh frame to the message activity. A pull is allowed only when the
 * default check says the content can be pulled down, and a started refresh calls loadMessages.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

import com.baidu.bdg.skyeye.ui.view.listview.PtrDefaultHandler;
import com.baidu.bdg.skyeye.ui.view.listview.PtrFrameLayout;
import com.baidu.bdg.skyeye.ui.view.listview.PtrHandler;

class RefreshHandler implements PtrHandler {

    final MessageActivity activity;

    RefreshHandler(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.loadMessages();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
