package com.baidu.bdg.skyeye.ui;

import android.widget.CompoundButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.bdg.skyeye.dao.AddFollowResult;
import com.baidu.bdg.skyeye.dao.FollowInfo;
import com.baidu.bdg.skyeye.util.ApiRequests;
import com.baidu.bdg.skyeye.util.MethodUtils;

/**
 * The share dialog's toggles: following adds the flight on its date to the user's follows;
 * unfollowing finds that follow in the list and deletes it. When following fails, the server's reason
 * is shown and the follow box is unticked.
 */
class FlightDetailFollowListener implements ShareDialog.OnFollowListener,
        Response.Listener<AddFollowResult>, Response.ErrorListener {
    final FlightDetailActivity activity;
    private CompoundButton followToggle;

    FlightDetailFollowListener(FlightDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFollowChanged(CompoundButton followToggle, boolean subscribed) {
        // Kept so that a failed add can untick this same box in onResponse or onErrorResponse.
        this.followToggle = followToggle;
        boolean starred = followToggle.isChecked();
        activity.isSubscribed = subscribed;
        // A request goes out only when the box and the known follow state disagree, so ticking an
        // already followed flight sends nothing.
        if (starred && !activity.isStarred) {
            ApiRequests.addFollow(activity.flightDate, activity.flightNum, this, AddFollowResult.class, this);
        } else if (!starred && activity.isStarred) {
            ApiRequests.getFollowList(1, 200, new Response.Listener<FollowInfo>() {
                @Override
                public void onResponse(FollowInfo info) {
                    unfollow(info);
                }
            }, FollowInfo.class, null);
        }
    }

    void unfollow(FollowInfo info) {
        if (info == null || info.error != 0 || info.data == null || info.data.followList == null) {
            MethodUtils.showToast("取消关注失败", false);
            return;
        }
        // Only the first follow with this number and date is deleted. isStarred clears only when
        // the delete answers true.
        for (FollowInfo.FlightInfoDetail follow : info.data.followList) {
            if (activity.flightNum.equals(follow.flightNo) && follow.followDate == activity.flightDate) {
                ApiRequests.deleteFollowById(follow.followId, new Response.Listener<FollowInfo.DeleteFollowInfo>() {
                    @Override
                    public void onResponse(FollowInfo.DeleteFollowInfo result) {
                        if (result != null && result.data) {
                            activity.isStarred = false;
                            MethodUtils.showToast("已取消关注", false);
                        }
                    }
                }, FollowInfo.DeleteFollowInfo.class);
                return;
            }
        }
        // No matching follow was on the list, so the flight counts as unfollowed without any
        // delete request.
        activity.isStarred = false;
    }

    @Override
    public void onResponse(AddFollowResult response) {
        if (response.error == 0) {
            activity.isStarred = true;
            MethodUtils.showToast("关注成功", false);
            return;
        }
        // Any nonzero error unticks the box. The server's text is shown only when it is present.
        followToggle.setChecked(false);
        if (response.data != null) {
            MethodUtils.showToast(response.data, false);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        followToggle.setChecked(false);
        MethodUtils.showToast("未知错误", false);
    }
}
