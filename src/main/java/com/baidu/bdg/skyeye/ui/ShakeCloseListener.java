/*
 * Closes the shake screen when the attached view is clicked.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;

class ShakeCloseListener implements View.OnClickListener {
	
	final ShakeActivity activity;
	
	ShakeCloseListener(ShakeActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
