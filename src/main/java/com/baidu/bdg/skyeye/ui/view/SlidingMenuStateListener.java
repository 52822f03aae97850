/*
 * Its a() refreshes the drawer's login header and reloads the unread message count.
 */
package com.baidu.bdg.skyeye.ui.view;

import com.jeremyfeinstein.slidingmenu.lib.o;

final class SlidingMenuStateListener implements o {
	@Override
	public void a() {
		HomeSlidingMenu.refreshUserState();
		HomeSlidingMenu.loadUnreadCount();
	}
}
