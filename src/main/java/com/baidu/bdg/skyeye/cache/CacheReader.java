package com.baidu.bdg.skyeye.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.bdg.skyeye.SkyeyeApplication;

/** The offline cache: a persistent String store, kept in the app's private preferences. */
public final class CacheReader {

    private static final String FILE = "skyeye_cache";

    private CacheReader() {
    }

    /**
     * Looked up on every call. getInstance is null before the application's onCreate, so this
     * works only after it.
     */
    private static SharedPreferences prefs() {
        return SkyeyeApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The value stored under the key, or null. */
    public static synchronized String read(String key) {
        return prefs().getString(key, null);
    }

    public static synchronized void write(String key, String value) {
        // commit writes synchronously, so the value is stored when write returns. A null value
        // removes the key.
        prefs().edit().putString(key, value).commit();
    }

    public static synchronized void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
