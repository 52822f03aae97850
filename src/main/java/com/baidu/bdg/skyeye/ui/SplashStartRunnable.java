/*
 * Starts the splash teardown. It hides home_splash at once, fades out the slogan and logo over
 * 1000 ms if the slogan is still showing, and clears the fullscreen flags. SplashEndListener takes
 * over when the fade ends.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.baidu.bdg.skyeye.R;

class SplashStartRunnable implements Runnable {
    final SplashCallbackImpl parent;

    SplashStartRunnable(SplashCallbackImpl parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AlphaAnimation ga = new AlphaAnimation(1, 0);
        ga.setDuration(1000);
        ga.setFillAfter(true);
        ga.setAnimationListener(new SplashEndListener(this));
        parent.activity.findViewById(R.id.home_splash).setVisibility(View.GONE);
        // If the slogan is already gone, no fade starts, so SplashEndListener never runs.
        if (parent.activity.sloganView.getVisibility() != View.GONE) {
            parent.activity.sloganView.setAnimation(ga);
            parent.activity.findViewById(R.id.skyeye_logo).setAnimation(ga);
            ga.startNow();
        }
        parent.activity.clearFullscreenFlags();
    }
}
