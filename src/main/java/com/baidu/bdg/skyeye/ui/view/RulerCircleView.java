/*
 * Draws an arc-shaped ruler on a TextureView that scrolls so the given value sits at its top
 * centre. A top bitmap shows the value rounded to a whole degree, and a bottom bitmap is drawn as
 * a marker. Drawing happens off the UI thread. When the surface becomes available, a HandlerThread
 * and a handler backed by RulerCircleCallback are created, and jumpTo, animateTo and stopAnimation
 * only post messages to it; those messages in turn call drawFrame. Until then renderHandler is
 * null and those methods do nothing. onLayout fixes the radius that drawRuler uses, and destroying
 * the surface stops the thread before its Surface is released.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Surface;
import android.view.TextureView;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.util.MethodUtils;

import java.util.Random;

public class RulerCircleView extends TextureView implements TextureView.SurfaceTextureListener {

	private int viewWidth;
	private int viewHeight;
	private int centerX;
	private int rulerRadius;

	private Typeface typeface;
	private static final int labelSize = MethodUtils.dpToPx(8f);
	private static final int margin = MethodUtils.dpToPx(1f);
	/**
	 * Size of the random nudge applied once a second after a target is reached.
	 */
	protected float jitterAmount = 0.2f;
	/**
	 * Degrees moved per 30 ms frame. animateTo writes it on the caller's thread and the render
	 * thread reads it, hence volatile.
	 */
	protected volatile float stepSize = 0.5f;
	private Rect surfaceRect;
	private Surface surface;
	protected Random random = new Random();
	/**
	 * Last value drawn. The render thread writes it, and animateTo and jumpTo read it as the
	 * starting point of the next move.
	 */
	volatile float currentValue;
	/**
	 * Both stay null until onSurfaceTextureAvailable creates them.
	 */
	protected HandlerThread renderThread;
	protected Handler renderHandler;

	protected Bitmap topBitmap;
	protected float topBitmapX, topBitmapY;
	protected Bitmap bottomBitmap;
	protected float bottomBitmapX, bottomBitmapY;

	public RulerCircleView(final Context context, int topRid, int bottomRid) {
		super(context);
		setSurfaceTextureListener(this);
		topBitmap = BitmapFactory.decodeResource(getResources(), topRid);
		bottomBitmap = BitmapFactory.decodeResource(getResources(), bottomRid);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		updateDimensions();
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	private void updateDimensions() {
		viewWidth = getWidth();
		viewHeight = getHeight();
		centerX = viewWidth / 2;
		double offsetAngle = 12.5;
		double sin = Math.sin(Math.toRadians(offsetAngle));
		// The radius is chosen so that points 12.5 degrees either side of the top lie at the
		// view's left and right edges, which lets the 25-degree span drawn by drawRuler fill the
		// width. For a 360 px wide view it is 180 / sin(12.5°) ≈ 180 / 0.2164 ≈ 831 px.
		rulerRadius = (int) (centerX / sin);
	}

	private void drawIndicators(Canvas canvas, float value) {

		Paint paint = new Paint();
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(labelSize);
		textPaint.setColor(Color.WHITE);
		if (typeface != null) {
			textPaint.setTypeface(typeface);
		}
		if (topBitmap != null && bottomBitmap != null) {
			// The top badge is centred horizontally, one margin below the top edge.
			topBitmapX = viewWidth / 2 - topBitmap.getWidth() / 2;
			topBitmapY = margin;
			canvas.drawBitmap(topBitmap, topBitmapX, topBitmapY, paint);
			String text = String.valueOf(normalizeAngle(value));
			float size = Layout.getDesiredWidth(text, textPaint);

			// The width of "0" is used as an approximation of the text height for vertical
			// centring.
			float textHeight = Layout.getDesiredWidth("0", textPaint);

			float textX = viewWidth / 2 - size / 2;
			// Places the label's baseline around two fifths of the way down the badge.
			float textY = topBitmapY + topBitmap.getHeight() * 2 / 5 + textHeight / 2;

			canvas.drawText(text, textX, textY, textPaint);
			bottomBitmapX = viewWidth / 2 - bottomBitmap.getWidth() / 2;
			bottomBitmapY = viewHeight - margin - bottomBitmap.getHeight();
			canvas.drawBitmap(bottomBitmap, bottomBitmapX, bottomBitmapY, paint);
		}
	}

	// 归一化当前角度值在0-360之间
	private int normalizeAngle(float angle) {
		// 如果角度为负数，加360使其变为正数
		if (angle < 0) {
			angle += 360;
		}

		// 如果角度大于360，取360
		if (angle > 360) {
			angle = 360;
		}

		// Rounding can still give 360, for example 359.6 becomes 360, and -30 becomes 330 before
		// rounding.
		return Math.round(angle);
	}

	public void drawRuler(Canvas canvas, float value) {

		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.ruler_line));
		paint.setAntiAlias(true);

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(labelSize);
		textPaint.setColor(getResources().getColor(R.color.ruler_line));
		if (typeface != null) {
			textPaint.setTypeface(typeface);
		}

		canvas.save();
		// Moves the origin to the circle's centre, one radius below the arc's top. The extra three
		// quarters of bottomBitmap's height uses integer division, so a 30 px bitmap adds 7 * 3 =
		// 21 px.
		canvas.translate(centerX, rulerRadius + bottomBitmap.getHeight() / 4 * 3);

		// 将value映射到刻度尺的角度
		float currentValueAngle = offsetAngle(value);

		float currentAngle = currentValueAngle;

		int index = 0;
		float endAngle;

		// Snaps the starting angle to the nearest x.5 and rotates the canvas by the same offset,
		// so the ticks slide smoothly instead of jumping. For example, 10.3 rotates by +0.2 and
		// starts at 10.5, while 10.8 rotates by -0.3 and also starts at 10.5.
		float decimalPart = currentAngle - (int) currentAngle;
		if (decimalPart > 0.5) {
			float offset = (decimalPart - 0.5f);
			canvas.rotate(-offset);
			currentAngle = currentAngle - offset;
		} else {
			float offset = (0.5f - decimalPart);
			canvas.rotate(offset);
			currentAngle = currentAngle + offset;
		}
		// 在25度范围内每0.5度绘制一个刻度
		endAngle = 25f;
		// Runs for endAngle 25, 24.5, …, 0, which is 51 ticks. Their rotations run from -102.5 to
		// -77.5 degrees, spread 12.5 degrees either side of straight up (-90), with angles rising
		// from left to right.
		while (endAngle >= 0f) {
			canvas.save();
			canvas.rotate(-(77.5f + endAngle));
			// 绘制刻度线

			if (index % 2 == 0) {
				paint.setStrokeWidth(1);
				canvas.drawLine(rulerRadius - MethodUtils.dpToPx(5f) / 2, 0, rulerRadius, 0, paint);
			} else {
				paint.setStrokeWidth(2);
				canvas.drawLine(rulerRadius - MethodUtils.dpToPx(5f), 0, rulerRadius, 0, paint);
			}

			// 每5度绘制一个数字标识
			int angle = (int) currentAngle;
			// Only whole degrees divisible by 5 get a label.
			if ((currentAngle - angle) == 0 && angle % 5 == 0) {
				// Angles past 360 come back into range. For example, value 5 gives a start of
				// 352.5, so the label at 365 reads 5.
				String text = String.valueOf(wrapDegrees(angle));
				int size = (int) Layout.getDesiredWidth(text, textPaint);
				// Moves to the tick's outer end and turns the axis by 90 degrees, so the text runs
				// along the arc about two margins outside the ticks.
				canvas.translate(rulerRadius, 0);
				canvas.rotate(90);
				canvas.drawText(text, -size / 2, -2 * margin, textPaint);
			}
			index++;
			currentAngle += 0.5f;
			endAngle -= 0.5f;
			canvas.restore();
		}
		canvas.restore();
	}
	
	/**
	 * Cancels pending animation and jitter messages so they cannot redraw over the jump, then
	 * posts message 3. The "arg2" value is sent, but message 3 reads only "arg1".
	 */
	public void jumpTo(float targetValue) {
		if (renderHandler != null) {
			// 取消旧的更新请求
			renderHandler.removeMessages(1);
			renderHandler.removeMessages(0);
			Message message = new Message();
			message.what = 3;
			Bundle bundle = new Bundle();

			bundle.putFloat("arg1", targetValue);
			bundle.putFloat("arg2", currentValue);

			message.setData(bundle);
			// 发送新的更新请求
			renderHandler.sendMessage(message);

		}
	}

	public void animateTo(float targetValue) {
		if (renderHandler != null) {
			// 取消旧的更新请求
			renderHandler.removeMessages(1);
			renderHandler.removeMessages(0);
			Message message = new Message();
			// step is the distance in half-degree units, and stepSize is picked by band. A move of
			// 100 degrees gives step 200 and 2.3 per frame, about 44 frames or 1.3 s. A move of 20
			// gives step 40 and 0.8 per frame. A move of 0.2 gives step 0.4 and 0.4 * 0.05 + 0.3 =
			// 0.32.
			float step = Math.abs(targetValue - currentValue) / 0.5f;
			if (step > 180) {
				if (step > 360) {
					stepSize = 5.3f;
				} else {
					stepSize = 2.3f;
				}
			} else if (step < 0.5f) {
				if (step < 0.1f) {
					if (step < 0.05) {
						stepSize = step * 0.5f * 0.5f + 0.3f;
					} else {
						stepSize = step * 0.5f * 0.1f + 0.3f;
					}
				} else {
					stepSize = step * 0.5f * 0.1f + 0.3f;
				}
			} else {
				if (step > 50) {
					stepSize = 2.3f;
				} else {
					stepSize = 0.8f;
				}
			}
			message.what = 0;
			Bundle bundle = new Bundle();
			bundle.putFloat("arg1", targetValue);
			bundle.putFloat("arg2", currentValue);
			message.setData(bundle);
			// 发送新的更新请求
			if (renderThread.isAlive()) {
				renderHandler.sendMessage(message);
			}

		}
	}
	
	/**
	 * Clears every queued frame kind before posting message 2, so the looper quits without drawing
	 * again. After the thread dies, animateTo no longer posts because of its isAlive check.
	 */
	public void stopAnimation() {
		if (renderHandler != null) {
			renderHandler.removeMessages(1);
			renderHandler.removeMessages(0);
			renderHandler.removeMessages(3);
			if (renderThread.isAlive()) {
				renderHandler.sendEmptyMessage(2);
			}

		}
	}

	/**
	 * Wraps only once, so the result is in range for inputs from -360 up to 719.
	 */
	private int wrapDegrees(int angle) {
		if (angle >= 360) {
			angle = angle - 360;
		}

		if (angle < 0) {
			angle = angle + 360;
		}

		return angle;
	}

	private float offsetAngle(float current) {
		current = current - 12.5f;

		if (current < 0) {
			current = current + 360;
		}

		return current;
	}
	
	/**
	 * Runs on the render thread. It clears to black, draws the ruler and then the badges on top of
	 * it, and unlocks in finally so the surface is posted even if drawing throws. It does nothing
	 * before surfaceRect exists.
	 */
	public void drawFrame(float value) {
		Canvas canvas = null;
		try {
			if (surfaceRect != null && surface.isValid()) {
				canvas = surface.lockCanvas(surfaceRect);
				if (canvas != null) {
					canvas.drawColor(Color.BLACK);
					drawRuler(canvas, value);
					drawIndicators(canvas, value);
				} else {
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				try {
					surface.unlockCanvasAndPost(canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Hook called on each jitter frame with the target, the value last drawn and the random
	 * candidate. The base version keeps the candidate unchanged.
	 */
	public float adjustValue(float targetValue, float currentRenderValue, float newRenderValue) {
		return newRenderValue;
	}
	
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Each time a surface becomes available, a fresh Surface, thread and handler are created,
		// and jumpTo(0) draws the first frame.
		this.surface = new Surface(surface);
		surfaceRect = new Rect(0, 0, width, height);
		renderThread = new HandlerThread("RulerCircle");
		renderThread.start();
		renderHandler = new Handler(renderThread.getLooper(), new RulerCircleCallback(this));
		jumpTo(0);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		// Only the area locked for drawing changes here, while the geometry used for drawing comes
		// from onLayout.
		surfaceRect.set(0, 0, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The Surface and then the SurfaceTexture (by returning true) are released once a frame
		// being drawn is done.
		RulerVerticalView.stopRendering(renderThread, this.surface);
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

}
