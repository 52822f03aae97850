/*
 * Starts the update download for the stored URL when the update dialog's confirm button is
 * pressed. Any exception is printed and swallowed so it does not propagate out of the click.
 */
package com.baidu.bdg.skyeye.ui;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	
	final UpdateCheckListener outer;
	final String url;
	
	UpdateConfirmListener(UpdateCheckListener outer, String url) {
		this.outer = outer;
		this.url = url;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
        	outer.startDownload(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
