/*
 * Completes a shake-result card animation; all of its work is in onAnimationEnd. In the Init state
 * it first reveals the hint, count and distance labels. It then makes the top card take touches
 * and clicks, writes that card's distance with the number in red, and resets the shared animation
 * state to None. RadarAnimationHandler attaches one of these to every card's animator, so this
 * runs once per card. Because the first card to finish sets the state to None, later cards skip
 * the Init step.
 */
package com.baidu.bdg.skyeye.ui;

import android.animation.Animator;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.ui.view.FlightInfoCard;

class RadarAnimatorListener implements Animator.AnimatorListener {
	
	final RadarAnimationHandler handler;
	
	RadarAnimatorListener(RadarAnimationHandler handler) {
		this.handler = handler;
	}

    @Override
    public void onAnimationStart(Animator animation) { }

    @Override
    public void onAnimationRepeat(Animator animation) { }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (handler.activity.animationState.equals(ShakeActivity.AnimationState.Init)) {
            if (handler.activity.hintText != null) {
                handler.activity.hintText.setVisibility(View.VISIBLE);
            }
            if (handler.activity.countText != null) {
                handler.activity.countText.setVisibility(View.VISIBLE);
            }
            if (handler.activity.distanceText != null) {
                handler.activity.distanceText.setVisibility(View.VISIBLE);
            }
        }

        // A negative topCardIndex means no card is left, so the wiring and distance text are
        // skipped.
        if (handler.activity.topCardIndex >= 0) {

            FlightInfoCard card = handler.activity.cardStates.get(handler.activity.topCardIndex).card;

            card.setOnTouchListener(handler.activity);
            card.setOnClickListener(handler.activity);

            // The int cast truncates to whole km, so 12.8 becomes 12.
            int index = (int) handler.activity.cardStates.get(handler.activity.topCardIndex).distanceKm;
            String part1 = handler.activity.getResources().getString(R.string.shake_result_distance);
            int part1Len = part1.length();
            int part2Len = (String.valueOf(index) + "km").length();
            String part2 = part1 + String.valueOf(index);
            part2 += "km";
            SpannableStringBuilder style = new SpannableStringBuilder(part2);
            // The span covers only the digits plus "km". For example, a 3-character label followed
            // by "12km" colours characters 3 to 7.
            style.setSpan(new ForegroundColorSpan(Color.rgb(211, 0, 3)), part1Len, part1Len
                    + part2Len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            handler.activity.distanceText.setText(style);
        }

        handler.activity.animationState = ShakeActivity.AnimationState.None;
    }

    @Override
    public void onAnimationCancel(Animator animation) { }
}
