// Stand-in for the Baidu common library's client id: the device's ANDROID_ID, or else a random UUID kept
// in the app's SharedPreferences, so the id is stable on one device.
package com.baidu.android.a.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public final class a {
    private a() {
    }

    public static String a(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences p = context.getSharedPreferences("com.baidu.android.clientid", Context.MODE_PRIVATE);
        id = p.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("id", id).commit();
        }
        return id;
    }
}
