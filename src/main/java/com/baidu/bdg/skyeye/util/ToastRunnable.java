/*
 * Shows or hides the app's single shared toast; MethodUtils.showToast posts it to the main
 * handler.
 */
package com.baidu.bdg.skyeye.util;

import android.widget.Toast;

import com.baidu.bdg.skyeye.SkyeyeApplication;

final class ToastRunnable implements Runnable {

    final CharSequence message;
    final boolean longDuration;

    ToastRunnable(CharSequence message, boolean longDuration) {
        this.message = message;
        this.longDuration = longDuration;
    }

    @Override
    public void run() {
        // Made once and stored in DeviceInfo.toast; later messages reuse it by changing its text
        // and duration.
        if (DeviceInfo.toast == null && SkyeyeApplication.getInstance() != null) {
            DeviceInfo.toast = Toast.makeText(SkyeyeApplication.getInstance().getApplicationContext(), "",
                    Toast.LENGTH_LONG);
        }

        if (DeviceInfo.toast != null) {
            // A null message cancels the current toast instead of showing one.
            if (message == null) {
                DeviceInfo.toast.cancel();
            } else {
                DeviceInfo.toast.setText(message);
                DeviceInfo.toast.setDuration(longDuration ? Toast.LENGTH_LONG
                        : Toast.LENGTH_SHORT);

                DeviceInfo.toast.show();
            }
        }
    }
}
