/*
 * Continues the splash sequence after the slogan and logo fade-out ends. It hides both views and
 * fades in the title bar and flying-count view over 1000 ms. It reaches the activity through
 * parent.parent, that is SplashStartRunnable and then SplashCallbackImpl.
 */
package com.baidu.bdg.skyeye.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.baidu.bdg.skyeye.R;

class SplashEndListener implements Animation.AnimationListener {
    final SplashStartRunnable parent;

    SplashEndListener(SplashStartRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fade goes from alpha 0 to 1, and setFillAfter keeps the views fully opaque once it
        // ends.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);
        parent.parent.activity.sloganView.setVisibility(View.GONE);
        parent.parent.activity.findViewById(R.id.skyeye_logo).setVisibility(View.GONE);
        // One animation object is attached to both views, so they fade in together from the same
        // start time.
        parent.parent.activity.findViewById(R.id.home_titlebar).setAnimation(fadeIn);
        parent.parent.activity.flingNumView.setAnimation(fadeIn);
        fadeIn.startNow();
        // The views are made visible after the fade is attached, so they appear through it.
        parent.parent.activity.flingNumView.setVisibility(View.VISIBLE);
        parent.parent.activity.findViewById(R.id.home_titlebar).setVisibility(View.VISIBLE);
    }
}
