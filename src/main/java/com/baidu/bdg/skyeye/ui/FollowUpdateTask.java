/*
 * Applies one load result to FollowActivity's views and list state. A result counts as non-empty
 * only when info, its data and a followList with at least one entry are all present. In that case
 * the entries replace the activity's old ones; otherwise the empty view is shown. The refreshing
 * flag decides whether the update time is saved and which header text appears.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

import com.baidu.bdg.skyeye.dao.FollowInfo;

class FollowUpdateTask implements Runnable {
	final FollowActivity activity;
	final boolean refreshing;
	final FollowInfo info;

	FollowUpdateTask(FollowActivity activity, boolean refreshing,
					 FollowInfo info) {
		this.activity = activity;
		this.refreshing = refreshing;
		this.info = info;
	}

	@Override
	public void run() {
		activity.firstLoad = false;
        if (refreshing) {
            // Saved before refreshComplete, so a network refresh records its time while a cache
            // load keeps the earlier one.
            activity.refreshLayout.saveLastUpdateTime();
		}
		activity.refreshLayout.refreshComplete();
		activity.progressLayout.setVisibility(View.GONE);
		if (info != null && info.data != null
				&& info.data.followList.size() > 0) {
		    activity.noFollowView.setVisibility(View.GONE);
		    activity.refreshLayout.setVisibility(View.VISIBLE);
            activity.followAdapter.reset();
			activity.flightDetails.clear();
		    activity.setFollowInfo(info);
			activity.flightDetails.addAll(info.data.followList);
			activity.followAdapter.notifyDataSetChanged();
		    if (refreshing) {
                activity.headerView.setText("\u4e0a\u6b21\u66f4\u65b0\u65f6\u95f4\uff1a\u521a\u521a");
			} else {
				activity.headerView
                        .setText(activity.refreshLayout.getLastUpdateText());
			}
		} else {
			activity.noFollowView.setVisibility(View.VISIBLE);
            activity.refreshLayout.setVisibility(View.GONE);
		}
	}
}
