package com.baidu.bdg.skyeye;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baidu.bdg.skyeye.util.DeviceInfo;
import com.baidu.bdg.skyeye.util.StorageUtil;

/**
 * The application: keeps itself and a main-looper handler for the static helpers, and collects the
 * device information every request carries before any screen starts.
 */
public class SkyeyeApplication extends Application {

    private static SkyeyeApplication instance;

    private static Handler mainHandler;

    /**
     * Null until onCreate has run, so the static helpers work only after the application is
     * created.
     */
    public static SkyeyeApplication getInstance() {
        return instance;
    }

    /** A handler on the main looper. */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that getInstance and getMainHandler are non-null for the helpers called
        // below.
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        StorageUtil.setAppContext(this);
        DeviceInfo.collectDeviceInfo(this);
    }
}
