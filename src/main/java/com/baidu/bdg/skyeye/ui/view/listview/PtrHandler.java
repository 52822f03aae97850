package com.baidu.bdg.skyeye.ui.view.listview;

import android.view.View;

/** What a pull-to-refresh frame asks of its screen: may a pull start, and the refresh itself. */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
