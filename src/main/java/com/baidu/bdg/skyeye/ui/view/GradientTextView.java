package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is painted with a vertical gradient from its text colour to a lighter
 * tint of it.
 */
public class GradientTextView extends TextView {

	public GradientTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The gradient uses the text colour at the time of the size change. A colour set later
		// shows only after the next size change.
		int color = getCurrentTextColor();
		// Forces full alpha and sets the 0x60 bits of each channel. For example, 0x3366cc gives
		// 0xff7366ec.
		int light = 0xff000000 | (color & 0xffffff) | 0x606060;
		// Light tint at the top, text colour at the bottom. A zero height sets no shader.
		getPaint().setShader(h > 0 ? new LinearGradient(0, 0, 0, h, light, color, Shader.TileMode.CLAMP) : null);
	}
}
