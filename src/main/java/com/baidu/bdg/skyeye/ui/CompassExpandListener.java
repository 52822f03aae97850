package com.baidu.bdg.skyeye.ui;

import android.animation.Animator;

/**
 * Marks the compass as big once it has moved into place.
 */
class CompassExpandListener implements Animator.AnimatorListener {

    final SniffActivity activity;

    CompassExpandListener(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set only at the end, so during the animation compassMode keeps its earlier value.
        activity.compassMode = SniffActivity.CampassMode.big;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
