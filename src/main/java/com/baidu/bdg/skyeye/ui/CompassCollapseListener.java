package com.baidu.bdg.skyeye.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Marks the compass as small once it is back in place, and shows its centre again.
 */
class CompassCollapseListener implements Animator.AnimatorListener {

    final SniffActivity activity;

    CompassCollapseListener(SniffActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set only at the end, so during the animation compassMode keeps its earlier value.
        activity.compassMode = SniffActivity.CampassMode.small;
        // The centre comes back only once the compass is small again.
        activity.sniffCompassCenter.setVisibility(View.VISIBLE);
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
