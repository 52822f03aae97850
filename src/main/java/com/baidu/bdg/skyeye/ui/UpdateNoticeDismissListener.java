/*
 * Button handler for the check-failed dialog. It does nothing, so the click only closes the
 * dialog.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.DialogInterface;

class UpdateNoticeDismissListener implements DialogInterface.OnClickListener {
	
	final UpdateCheckListener outer;
	
	UpdateNoticeDismissListener(UpdateCheckListener outer) {
		this.outer = outer;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
