// Stand-in for the push SDK's FrontiaPushMessageReceiver: dispatches the push service's intents to the
// app's overrides. Intents a run/test sends as the push service would:
//   com.baidu.android.pushservice.action.MESSAGE: extras message, custom_content -> a(ctx, message, custom)
//   com.baidu.android.pushservice.action.notification.CLICK: extras title, description, custom_content (JSON)
//       -> a(ctx, title, description, custom)
//   com.baidu.android.pushservice.action.RECEIVE: extra method with int error_code and String request_id:
//       method_bind (app_id, user_id, channel_id) -> a(ctx, error, appId, userId, channelId, requestId)
//       method_unbind -> a(ctx, error, requestId)
//       method_set_tags / method_del_tags (string array lists success_tags, fail_tags) -> a(...) / b(...)
//       method_list_tags (string array list tags) -> a(ctx, error, tags, requestId)
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
    /** Bind result. */
    public abstract void a(Context context, int errorCode, String appId, String userId, String channelId,
            String requestId);

    /** Unbind result. */
    public abstract void a(Context context, int errorCode, String requestId);

    /** Set-tags result. */
    public abstract void a(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    /** Delete-tags result. */
    public abstract void b(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    /** List-tags result. */
    public abstract void a(Context context, int errorCode, List<String> tags, String requestId);

    /** A pass-through message. */
    public abstract void a(Context context, String message, String customContent);

    /** A click on a push notification. */
    public abstract void a(Context context, String title, String description, String customContent);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        if (action.endsWith(".action.MESSAGE")) {
            a(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
        } else if (action.endsWith(".action.notification.CLICK")) {
            a(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        } else if (action.endsWith(".action.RECEIVE")) {
            int error = intent.getIntExtra("error_code", 0);
            String req = intent.getStringExtra("request_id");
            String method = String.valueOf(intent.getStringExtra("method"));
            if (method.equals("method_bind")) {
                a(context, error, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                        intent.getStringExtra("channel_id"), req);
            } else if (method.equals("method_unbind")) {
                a(context, error, req);
            } else if (method.equals("method_set_tags")) {
                a(context, error, intent.getStringArrayListExtra("success_tags"),
                        intent.getStringArrayListExtra("fail_tags"), req);
            } else if (method.equals("method_del_tags")) {
                b(context, error, intent.getStringArrayListExtra("success_tags"),
                        intent.getStringArrayListExtra("fail_tags"), req);
            } else if (method.equals("method_list_tags")) {
                a(context, error, intent.getStringArrayListExtra("tags"), req);
            }
        }
    }
}
