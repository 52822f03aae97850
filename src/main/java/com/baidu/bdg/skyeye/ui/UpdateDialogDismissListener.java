/*
 * Button handler for the up-to-date dialog. It does nothing, so the click only closes the dialog.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.DialogInterface;

class UpdateDialogDismissListener implements DialogInterface.OnClickListener {

	final UpdateCheckListener outer;
	
	UpdateDialogDismissListener(UpdateCheckListener outer) {
		this.outer = outer;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) { }
}
