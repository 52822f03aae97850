/*
 * Callback that EarthRenderer calls at the end of onSurfaceCreated, once its GL resources are
 * loaded.
 */
package com.baidu.bdg.skyeye.ui;

public interface SurfaceReadyListener {
    public void onSurfaceReady();
}
