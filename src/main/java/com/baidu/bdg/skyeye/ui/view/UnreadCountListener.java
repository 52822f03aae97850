/*
 * Applies an unread-count reply to the drawer badge. A positive count is shown, zero or less hides
 * the badge, and a reply with a nonzero error leaves it unchanged.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.view.View;

import com.android.volley.Response;
import com.baidu.bdg.skyeye.dao.UnreadMsgCountInfo;

final class UnreadCountListener implements Response.Listener<UnreadMsgCountInfo> {

	@Override
	public void onResponse(UnreadMsgCountInfo response) {
		if (response.error == 0) {
			int count = response.count;
			if (count > 0) {
				HomeSlidingMenu.messageCountView.setText(String.valueOf(count));
				HomeSlidingMenu.messageCountView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the badge's layout space, so the surrounding row does not shift.
				HomeSlidingMenu.messageCountView.setVisibility(View.INVISIBLE);
			}
		}

	}

}
