/*
 * When the render surface is ready, posts SplashStartRunnable to the activity's handler, which
 * starts the splash teardown.
 */
package com.baidu.bdg.skyeye.ui;

class SplashCallbackImpl implements SurfaceReadyListener {
    final HomeActivity activity;

    SplashCallbackImpl(HomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSurfaceReady() {
        activity.handler.post(new SplashStartRunnable(this));
    }
}
