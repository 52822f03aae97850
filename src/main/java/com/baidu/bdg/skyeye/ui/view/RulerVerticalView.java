/*
 * Draws a vertical integer scale on a TextureView that scrolls so the given value sits at
 * mid-height, beside a bitmap badge on the right that shows the value. Constructor arguments set
 * the value spacing of major ticks, how many segments fill the height, whether each segment is
 * halved into finer ticks, and how many major ticks lie between labels. As with the circular
 * ruler, frames are drawn on a HandlerThread created when the surface appears. jumpTo, animateTo
 * and stopAnimation post to it through RulerVerticalCallback and do nothing while handler is null.
 * stopRendering is also used by the circular ruler.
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

public class RulerVerticalView extends TextureView implements TextureView.SurfaceTextureListener {

	private int viewWidth;
	private int viewHeight;
	private int majorInterval;
	private boolean useFineScale;
	private int segmentCount;
	private float pixelsPerUnit;
	private int minorStep;
	private float pixelsPerTick;

	private int majorEvery;
	private int subdivisions = 2;
	private Surface surface;
	private Rect surfaceRect;
	volatile int currentValue = 0;
	volatile int stepSize;
	private Typeface typeface;
	private static final int labelSize = MethodUtils.dpToPx(8f);
	private static final int margin = MethodUtils.dpToPx(1f);
	Handler handler;
	Random random = new Random();
	int jitterAmount;

	private Bitmap bitmap;
	private float bitmapX, bitmapY;
	HandlerThread renderThread;

	public RulerVerticalView(final Context context, int rid, int majorInterval, int segmentCount, boolean useFineScale,
			int majorEvery, int jitter) {
		super(context);
		setSurfaceTextureListener(this);
		this.useFineScale = useFineScale;
		this.majorInterval = majorInterval;
		this.segmentCount = segmentCount;
		this.majorEvery = majorEvery;
		this.jitterAmount = jitter;
		bitmap = BitmapFactory.decodeResource(getResources(), rid);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		updateDimensions();
		super.onLayout(changed, left, top, right, bottom);
	}

	private void updateDimensions() {
		viewWidth = getWidth();
		viewHeight = getHeight();
		// For example, a height of 400 with segmentCount 10 gives 40 px per segment and 20 px per
		// half tick, and majorInterval 10 gives minorStep 5. The division is integer, so
		// majorInterval 5 gives 2.
		pixelsPerUnit = (float) viewHeight / segmentCount;
		pixelsPerTick = pixelsPerUnit / subdivisions;
		minorStep = majorInterval / subdivisions;
	}

	/**
	 * Runs on the render thread. It draws the ticks first and the badge over them, and unlocks in
	 * finally even if drawing throws.
	 */
	public void drawFrame(int value) {
		Canvas canvas = null;
		try {
			if (surfaceRect != null && surface.isValid()) {
				canvas = surface.lockCanvas(surfaceRect);
				if (canvas != null) {
					canvas.drawColor(Color.BLACK);
					drawTicks(canvas, value);
					drawBadge(canvas, value);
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
				}
			}
		}

	}

	private void drawBadge(Canvas canvas, int tick) {
		Paint paint = new Paint();
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(labelSize);
		textPaint.setColor(Color.WHITE);
		if (typeface != null) {
			textPaint.setTypeface(typeface);
		}

		if (bitmap != null) {
				// The badge is right-aligned one margin from the edge and centred vertically. Its
				// number is centred at two thirds of the badge width, using the width of "0" as
				// the text height.
				bitmapX = viewWidth - bitmap.getWidth() - margin;
			bitmapY = viewHeight / 2 - bitmap.getHeight() / 2;
			canvas.drawBitmap(bitmap, bitmapX, bitmapY, paint);
			String text = String.valueOf(tick);
			float size = Layout.getDesiredWidth(text, textPaint);

			float textHeight = Layout.getDesiredWidth("0", textPaint);

			 
			float textX = bitmapX + bitmap.getWidth() / 3 * 2 - size / 2;
			float textY = bitmapY + (textHeight + bitmap.getHeight()) / 2.0f;
			 
			canvas.drawText(String.valueOf(tick), textX, textY, textPaint);
			
		}
	}

	private void drawTicks(Canvas canvas, int currentValue) {

		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.ruler_line));

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(labelSize);
		textPaint.setColor(getResources().getColor(R.color.ruler_line));
		if (typeface != null) {
			textPaint.setTypeface(typeface);
		}
		int stepcount = 0;
		int unitmargin = 0;
		float unitScreen = 0;
		if (useFineScale) {
			stepcount = minorStep;
			unitScreen = pixelsPerTick;
			unitmargin = segmentCount * subdivisions;
		} else {
			stepcount = majorInterval;
			unitScreen = pixelsPerUnit;
			unitmargin = segmentCount;
		}

		// Computed here as well because drawTicks runs before drawBadge, and the tick lines start
		// at the badge's left edge.
		bitmapX = viewWidth - bitmap.getWidth() - margin;
 		for (int i = 0; i < unitmargin + 1; i++) {
			int value = (currentValue / stepcount + (unitmargin / 2 - i)) * stepcount;
			float tickY = (i * stepcount + (currentValue % stepcount)) * (unitScreen) / stepcount;
			float x = bitmapX;
			// Multiples of majorInterval get a thicker line a third of the badge width long, and
			// the others get a thinner line a sixth long. In coarse mode every line is major.
			if(value%majorInterval==0)
			{
				paint.setStrokeWidth(2);
				canvas.drawLine(x, tickY, x + (bitmap.getWidth() / 3), tickY, paint);
			}
			else
			{
				paint.setStrokeWidth(1);
				canvas.drawLine(x, tickY, x + (bitmap.getWidth() / 6), tickY, paint);
			}
			String text = String.valueOf(value);
			float size = Layout.getDesiredWidth(text, textPaint);
			float textHeight = Layout.getDesiredWidth("0", textPaint);
			float textX = x - margin - size;
			float textY = tickY + textHeight / 2;

			 

			// Only multiples of majorEvery * majorInterval are labelled. For example,
			// majorInterval 10 and majorEvery 2 label 0, 20, 40 and so on, to the left of the
			// tick.
			if (value % (majorEvery*majorInterval) == 0) {
				canvas.drawText(String.valueOf(value), textX, textY, textPaint);
			}

		}

	}

	/**
	 * Hook called on each jitter frame. The base version returns the random candidate unchanged.
	 */
	public int adjustValue(int targetValue, int currentRenderValue, int newRenderValue) {
		return newRenderValue;
	}

	/**
	 * Drops queued frames before asking the render thread to quit its looper.
	 */
	public void stopAnimation() {
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(0);
			handler.removeMessages(3);
			handler.sendEmptyMessage(2);

		}
	}

	/**
	 * Removes pending animation and jitter messages so they cannot redraw over the jump. Message 3
	 * reads only arg1.
	 */
	public void jumpTo(int targetValue) {
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(0);
			Message message = new Message();
			message.what = 3;
			message.arg1 = targetValue;
			message.arg2 = currentValue;
			handler.sendMessage(message);

		}
	}

	public void animateTo(int targetValue) {
		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(0);
			Message message = new Message();
			// step is the distance measured in minor steps. Half a minor step or more moves one
			// minorStep per frame: with minorStep 5, a distance of 100 takes 20 frames, about 600
			// ms. A distance of 2 gives step 0.4 and int(0.2) = 0, which the line below raises to
			// 1.
			float step = (float) Math.abs(targetValue - currentValue) / minorStep;
			if (step < 0.5f) {
				if (step < 0.1f) {
					if (step < 0.05) {
						stepSize = (int) (step * minorStep * 0.5);
					} else {
						stepSize = (int) (step * minorStep * 0.1);
					}
				} else {
					stepSize = (int) (step * minorStep * 0.1);
				}
			} else {
				stepSize = minorStep;
			}
			// A small change must still move at least one unit a frame, or it never arrives.
			stepSize = Math.max(1, stepSize);
			message.what = 0;
			message.arg1 = targetValue;
			message.arg2 = currentValue;
			handler.sendMessage(message);

		}
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Each new surface gets a fresh Surface, thread and handler, and jumpTo(0) draws the first
		// frame.
		this.surface = new Surface(surface);
		surfaceRect = new Rect(0, 0, width, height);
		renderThread = new HandlerThread("RulerVertical");
		renderThread.start();
		handler = new Handler(renderThread.getLooper(), new RulerVerticalCallback(this));
		jumpTo(0);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		// Only the area locked for drawing is updated here, while the tick spacing comes from
		// onLayout.
		surfaceRect.set(0, 0, width, height);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// A new surface starts the render thread and its Surface again.
		stopRendering(renderThread, this.surface);
		return true;
	}

	/**
	 * Quits a ruler's render thread, which drops any queued messages, and waits for a frame being
	 * drawn; then releases the Surface it drew on.
	 */
	static void stopRendering(HandlerThread renderThread, Surface surface) {
		renderThread.quit();
		try {
			// join runs on the calling thread, the UI thread when called from
			// onSurfaceTextureDestroyed, and blocks it until the render thread exits.
			renderThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		surface.release();
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

}
