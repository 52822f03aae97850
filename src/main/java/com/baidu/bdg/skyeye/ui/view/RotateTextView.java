/*
 * Draws a ring of white bold labels around the view's centre: either the four compass letters, or
 * angle marks every angleStep degrees. All labels turn together by the angle given to
 * setRotationAngle. The constructor reads the mode, step and radius from styled attributes,
 * onLayout caches the size, and onDraw places each label. setRotationAngle only stores the value,
 * so the caller must trigger a redraw.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.bdg.skyeye.Styleable;
import com.baidu.bdg.skyeye.util.MethodUtils;

public class RotateTextView extends View {
	private Mode mode;
	private TextPaint textPaint;
	/**
	 * Degrees added to every label's position angle.
	 */
	private float rotation = 0;
	/**
	 * Degrees between labels; read from attributes only in angle mode, otherwise fixed at 90.
	 */
	private int angleStep;
	private int radius;
	private int viewWidth;
	private int viewHeight;

	private static final int textSize = MethodUtils.spToPx(5.0f);
	/**
	 * The x offsets are negative so that each label starts left of its anchor point and sits
	 * roughly centred on it.
	 */
	private static final int angleTextX = -MethodUtils.dpToPx(8.1f);
	private static final int directionTextX = -MethodUtils.dpToPx(6.0f);
	private static final int textY = MethodUtils.dpToPx(5f);

	public RotateTextView(Context context) {
		this(context, null);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ROTATE_TEXT_VIEW, 0, 0);
		if (typedArray != null) {
			// Attribute 0 holds the Mode ordinal: 0 is direction, 1 is angle.
			int value = typedArray.getInt(0, Mode.direction.ordinal());
			mode = Mode.values()[value];
			if (mode == Mode.angle) {
				angleStep = typedArray.getInt(1, 90);
			} else {
				angleStep = 90;
			}
			// Distance in px from the centre to each label; 50 when the attribute is absent.
			radius = typedArray.getDimensionPixelSize(2, 50);
			typedArray.recycle();
		}
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setColor(Color.WHITE);
		setLayerType(LAYER_TYPE_NONE, textPaint);
	}

	public void setRotationAngle(float angle) {
		rotation = angle;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		viewWidth = getWidth();
		viewHeight = getHeight();
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.translate(viewWidth / 2, viewHeight / 2);
		switch (mode) {
		case angle:
			// 360/angleStep is integer division: a step of 90 gives 4 labels (0, 90, 180, 270),
			// and a step of 45 gives 8.
			float count =  360/angleStep;
			for (int i = 0; i < count; i++) {
				float angle = angleStep * i + rotation - 90;
				canvas.save();
				// Turn toward the label's direction, step out by radius, then turn back so the
				// text stays upright. With rotation 0, label 0 has angle -90, so the canvas turns
				// -180 and +radius on y lands straight above the centre.
				canvas.rotate(angle - 90);
				canvas.translate(0, radius);
				canvas.rotate(90 - angle);
				canvas.drawText(String.valueOf(angleStep * i), angleTextX, textY, textPaint);
				canvas.restore();
			}
			break;
		case direction:
			float directionWidth = Layout.getDesiredWidth("N", textPaint);
			char directions[] = { 'N', 'E', 'S', 'W' };
			for (int i = 0; i < directions.length; i++) {
				// The (i - 1) shift gives N the same -90 as the angle-mode 0 label, so at rotation
				// 0 N sits on top and E, S and W go clockwise to right, bottom and left.
				float angle = (i - 1) * 90 + rotation;
				canvas.save();
				canvas.rotate(angle - 90);
				canvas.translate(0, radius);
				canvas.rotate(90 - angle);
				canvas.drawText(String.valueOf(directions[i]), directionTextX, textY, textPaint);
				canvas.restore();
			}
			break;
		default:
			break;
		}
		canvas.restore();
	}

	public enum Mode {
		direction, angle;
	}
}
