/*
 * Animates the stack of shake-result cards when message code 3 arrives; msg.arg1 carries the base
 * duration in ms. Each card from topCardIndex down to 0 gets its alpha set. One animator then
 * moves the card to its currY and scales it from its previous height to its new one. Each animator
 * gets its own RadarAnimatorListener, which completes the pass when the animation ends.
 */
package com.baidu.bdg.skyeye.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.os.Message;

class RadarAnimationHandler extends Handler {

	final ShakeActivity activity;

	RadarAnimationHandler(ShakeActivity activity) {
	    this.activity = activity;
	}

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // Update the radar animation
                for (int i = activity.topCardIndex; i >= 0; --i) {
                    ShakeCard card = activity.cardStates.get(i);
                    card.card.setAlpha(card.alpha);

                    // Depth scale is 900/(900+h). For example, height 0 gives 1.0 and height 300
                    // gives 0.75, so larger heights draw smaller cards.
                    float fromScale = 900f / (900 + card.prevHeight);
                    float toScale = 900f / (900 + card.height);

                    PropertyValuesHolder translateY = PropertyValuesHolder
                            .ofFloat("y", card.currY);
                    PropertyValuesHolder scaleXHolder = PropertyValuesHolder
                            .ofFloat("scaleX", fromScale, toScale);
                    PropertyValuesHolder scaleYHolder = PropertyValuesHolder
                            .ofFloat("scaleY", fromScale, toScale);

                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                            card.card, translateY, scaleXHolder, scaleYHolder);

                    // In Init the duration is arg1 - i*15. For example, arg1 500 gives index 0 500
                    // ms and index 2 470 ms. PageTurning uses arg1 for all cards, and any other
                    // state keeps the animator's default duration.
                    if (activity.animationState.equals(ShakeActivity.AnimationState.Init)) {
                        animator.setDuration(msg.arg1 - i * 15);
                    } else if (activity.animationState.equals(ShakeActivity.AnimationState.PageTurning)) {
                        animator.setDuration(msg.arg1);
                    }
                    animator.addListener(new RadarAnimatorListener(this));
                    animator.start();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
