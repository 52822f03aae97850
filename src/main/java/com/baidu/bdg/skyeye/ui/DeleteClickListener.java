/*
 * Sends a delete request to the server for one followed flight when the back view of a swiped
 * follow-list row is tapped. The reply goes to a DeleteFollowResponseListener, which holds this
 * listener to reach the adapter, the row's flight and its position.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.dao.FollowInfo;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.MethodUtils;

class DeleteClickListener implements View.OnClickListener {
    final FollowListAdapter adapter;
    final FollowInfo.FlightInfoDetail detail;
    final int position;

    DeleteClickListener(FollowListAdapter adapter, FollowInfo.FlightInfoDetail detail,
                        int position) {
        this.adapter = adapter;
        this.detail = detail;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Without a network connection the request is never sent and the progress layout stays
        // hidden.
        if (!MethodUtils.isNetworkAvailable()) {
            MethodUtils.showToast(adapter.activity.getResources().getString(R.string.all_network_error), true);
            return;
        }
        adapter.activity.progressLayout.setVisibility(View.VISIBLE);
        ApiRequests.deleteFollowById(detail.followId, new DeleteFollowResponseListener(this),
                FollowInfo.DeleteFollowInfo.class);
    }
}
