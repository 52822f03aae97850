package com.baidu.bdg.skyeye.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.bdg.skyeye.util.MethodUtils;

/**
 * Asks for the nearby flights again as soon as the network comes back, once a fix is known.
 */
class ConnectivityReceiver extends BroadcastReceiver {

    final SniffActivity activity;

    ConnectivityReceiver(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any network change arrives here, but a request is made only with a known location and a
        // working network.
        if (activity.location != null && MethodUtils.isNetworkAvailable()) {
            activity.requestSniff();
        }
    }
}
