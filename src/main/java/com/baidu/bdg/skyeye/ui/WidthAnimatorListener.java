/*
 * Animates the search box width: on each frame it copies the animated width into the shared layout
 * params and applies them to searchEditLayout.
 */
package com.baidu.bdg.skyeye.ui;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

class WidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final SearchActivity activity;
    final RelativeLayout.LayoutParams layoutParams;

    WidthAnimatorListener(SearchActivity activity, RelativeLayout.LayoutParams layoutParams) {
        this.activity = activity;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator built from int values; any other value type throws
        // ClassCastException.
        layoutParams.width = (Integer) animation.getAnimatedValue();
        // Setting the params again triggers a new layout pass; changing the width field alone
        // would not resize the view.
        activity.searchEditLayout.setLayoutParams(layoutParams);
    }
}
