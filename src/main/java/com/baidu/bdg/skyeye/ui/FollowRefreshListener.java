/*
 * Connects the pull-to-refresh frame to FollowActivity. A started refresh calls loadFollowList. A
 * pull is allowed only when PtrDefaultHandler's shared check says the content can be pulled down.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

import com.baidu.bdg.skyeye.ui.view.listview.PtrDefaultHandler;
import com.baidu.bdg.skyeye.ui.view.listview.PtrFrameLayout;
import com.baidu.bdg.skyeye.ui.view.listview.PtrHandler;

class FollowRefreshListener implements PtrHandler {

    final FollowActivity activity;

    FollowRefreshListener(FollowActivity activity) {
        this.activity = activity;
    } // FollowRefreshListener

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.loadFollowList();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
