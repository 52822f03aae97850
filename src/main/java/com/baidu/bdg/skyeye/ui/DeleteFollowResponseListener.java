/*
 * Applies the server's answer to a follow deletion. On success it drops the row at the captured
 * position from the activity's flight list and refreshes the adapter. On failure it only shows a
 * toast.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.FollowInfo;
import com.baidu.bdg.skyeye.util.MethodUtils;

class DeleteFollowResponseListener implements Response.Listener<FollowInfo.DeleteFollowInfo> {
    final DeleteClickListener clickListener;

    DeleteFollowResponseListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(FollowInfo.DeleteFollowInfo deleteFollowInfo) {
        // The progress layout shown by the click listener is hidden first, whatever the outcome.
        clickListener.adapter.activity.progressLayout.setVisibility(View.GONE);
        if (deleteFollowInfo.data) {
            MethodUtils.showToast("删除成功", true);
            // Swiped-open rows are closed before the list changes.
            clickListener.adapter.closeAllItems();
            FollowInfo.FlightInfoDetail f = clickListener.adapter.activity.flightDetails.remove
                    (clickListener.position);
            clickListener.adapter.activity.removeFollowFlight(f);
            clickListener.adapter.notifyDataSetChanged();
            // When the last follow is deleted, the no-follow view takes the place of the refresh
            // layout.
            if (clickListener.adapter.activity.flightDetails.size() == 0) {
                clickListener.adapter.activity.noFollowView.setVisibility(View.VISIBLE);
                clickListener.adapter.activity.refreshLayout.setVisibility(View.GONE);
            }
        } else {
            MethodUtils.showToast("删除失败", true);
        }
    }
}
