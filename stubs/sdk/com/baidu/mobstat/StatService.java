// Stand-in for the statistics SDK's StatService: no-ops.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
    private StatService() {
    }

    /**
     * These are empty here, while the real SDK records and reports statistics.
     */
    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setAppChannel(Context context, String channel, boolean save) {
    }
}
