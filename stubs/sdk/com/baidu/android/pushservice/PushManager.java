// Stand-in for the push SDK's PushManager (the push service, not rebuilt). startWork binds: it answers with the
// bind result broadcast to the app's receiver (action com.baidu.android.pushservice.action.RECEIVE, extras
// method="method_bind", error_code, app_id, user_id = the device's client id, channel_id, request_id; an
// empty api key gets error_code 30602). stopWork, after a bind, answers method="method_unbind".
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public final class PushManager {
    private static boolean bound;
    private static int requests;

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        Intent i = result(context, "method_bind");
        if (apiKey == null || apiKey.isEmpty()) {
            i.putExtra("error_code", 30602);
        } else {
            bound = true;
            String userId = com.baidu.android.a.d.a.a(context);
            i.putExtra("error_code", 0).putExtra("app_id", Integer.toHexString(apiKey.hashCode()))
                    .putExtra("user_id", userId)
                    .putExtra("channel_id", Long.toString((userId + apiKey).hashCode() & 0xffffffffL));
        }
        context.sendBroadcast(i);
    }

    public static void stopWork(Context context) {
        if (bound) {
            bound = false;
            context.sendBroadcast(result(context, "method_unbind").putExtra("error_code", 0));
        }
    }

    private static Intent result(Context context, String method) {
        return new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(context.getPackageName())
                .putExtra("method", method).putExtra("request_id", String.valueOf(++requests));
    }
}
