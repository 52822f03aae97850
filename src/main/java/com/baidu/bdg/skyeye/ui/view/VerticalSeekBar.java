/*
 * Stands a SeekBar upright. The measure and size callbacks swap width and height so the superclass
 * lays out a horizontal bar, onDraw rotates the canvas by -90 degrees, and onTouchEvent maps the
 * vertical touch position to progress with the top as maximum. The listener is kept here and
 * driven only by this class's touch handling.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的seekbar控件
 * 
 */
public class VerticalSeekBar extends SeekBar {
	/**
	 * Last reported progress, so onProgressChanged fires only when the value actually changes.
	 */
	private int lastProgress = 0;
	private OnSeekBarChangeListener seekBarListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas c) {
		// Rotating -90 and then translating by -height maps the superclass's horizontal drawing
		// into the upright bounds, with its left end at the bottom.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs go in swapped, and the result is swapped back: a view 40 wide by 300
		// tall is measured as 300 by 40, then reported as 40 by 300.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass sizes its track for a horizontal bar whose length is this view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (seekBarListener != null) {
					seekBarListener.onStartTrackingTouch(this);
				}
				setPressed(true);
				setSelected(true);
				break;
			case MotionEvent.ACTION_MOVE:
				super.onTouchEvent(event);
				// Progress falls as y grows: with max 100 and height 400, y 100 gives 100 - 25 =
				// 75. Touches beyond the view are clamped to 0..max.
				int i = getMax() - (int) (getMax() * event.getY() / getHeight());
				if (i < 0) {
					i = 0;
				}
				if (i > getMax()) {
					i = getMax();
				}
				setProgress(i);
				if (i != lastProgress) {
					lastProgress = i;
					if (seekBarListener != null) {
						seekBarListener.onProgressChanged(this, i, true);
					}
				}
				onSizeChanged(getWidth(), getHeight(), 0, 0);
				setPressed(true);
				setSelected(true);
				break;
			case MotionEvent.ACTION_UP:
				if (seekBarListener != null) {
					seekBarListener.onStopTrackingTouch(this);
				}
				setPressed(false);
				setSelected(false);
				break;
			case MotionEvent.ACTION_CANCEL:
				super.onTouchEvent(event);
				setPressed(false);
				setSelected(false);
				break;
			}
			// An enabled bar consumes every event so it keeps receiving the gesture; a disabled
			// bar ignores the touch and returns false.
			return true;
		}
		return false;
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
		// super is not called, so the superclass never holds this listener and all notifications
		// come from onTouchEvent.
		this.seekBarListener = onSeekBarChangeListener;
	}

}
