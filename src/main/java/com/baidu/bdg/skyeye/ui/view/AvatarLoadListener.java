package com.baidu.bdg.skyeye.ui.view;

import android.graphics.Bitmap;

import com.baidu.cloudsdk.b.b.d;

/**
 * Shows the loaded avatar in the drawer.
 */
final class AvatarLoadListener implements d {

	@Override
	public void a(Bitmap bitmap) {
		// A null bitmap, or a drawer whose avatar view is not built yet, leaves the current image.
		if (bitmap != null && HomeSlidingMenu.avatarView != null) {
			HomeSlidingMenu.avatarView.setImageBitmap(bitmap);
		}
	}
}
