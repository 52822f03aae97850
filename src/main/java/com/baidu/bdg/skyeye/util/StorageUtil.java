/*
 * Gives the app's "tianyan" storage directory, creating it if needed. The directory is on external
 * storage when that is mounted, else under the cache dir of the context stored through
 * setAppContext. getUpgradeDir builds its "upgrade/" subfolder on top of that path.
 */
package com.baidu.bdg.skyeye.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Falls back to the app cache dir when external storage is not mounted; the application sets
 * appContext when it starts.
 */
@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class StorageUtil {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static String getUpgradeDir() {
        // The returned path ends with '/', so callers can append a file name directly.
        String path = getStorageDir() + "/upgrade/";
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getStorageDir() {
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory() + "/tianyan";
        } else {
            // This branch needs setAppContext to have been called first; otherwise getAppContext
            // returns null and this line fails.
            path = getAppContext().getCacheDir() + "/tianyan";
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
