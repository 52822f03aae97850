/*
 * Draws an ImageView's bitmap clipped to a rounded rectangle. onDraw copies the current
 * BitmapDrawable's bitmap, stretches it to the view size, masks it with makeRoundedBitmap and
 * draws the result at the origin without calling the superclass draw. The corner radius comes from
 * a styled attribute, 15 px by default. setRoundedCorners sets four flags, and each true flag
 * paints that quarter of the mask as a plain rectangle, so that corner comes out square.
 */
package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.bdg.skyeye.Styleable;

/**
 * 圆角矩形圆角封装
 * 
 */
public class XCRoundRectImageView extends ImageView {
	/**
	 * Radius in px, used for both the x and the y radius of the mask.
	 */
	public float cornerRadius;

	private boolean cornerTopLeft = false;
	private boolean cornerTopRight = false;
	private boolean cornerBottomLeft = false;
	private boolean cornerBottomRight = false;
	private Paint paint;

	public XCRoundRectImageView(Context context) {
		this(context, null);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		paint = new Paint();

		TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.ROUND_RECT_IMAGE_VIEW, 0, 0);
		if (typedArray != null) {
			cornerRadius = typedArray.getDimensionPixelSize(0, 15);
			typedArray.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// 获取图片并进行复制
		if (!(this.getDrawable() instanceof BitmapDrawable)) {
			// Non-bitmap drawables, and missing or recycled bitmaps, draw nothing at all.
			return;
		}
		BitmapDrawable bitmapDrawable = ((BitmapDrawable) this.getDrawable());
		Bitmap originalBitmap = bitmapDrawable.getBitmap();

		if (originalBitmap == null || originalBitmap.isRecycled()) {
			// 如果还没有赋值，先直接返回
			return;
		}

		// A mutable ARGB_8888 copy is made on every draw, so the drawable's own bitmap is left
		// untouched.
		Bitmap dupBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// 设置scaleType
		setScaleType(ScaleType.CENTER_INSIDE);
		// 获取imageView的宽和高
		int width = getWidth();
		int height = getHeight();

		// 按imageView的宽和高缩放图片
		Bitmap scaleBitmap = scaleBitmap(dupBitmap, width, height);
		Bitmap b = makeRoundedBitmap(getContext(), scaleBitmap, (int) cornerRadius, width, height, cornerTopLeft,
				cornerTopRight, cornerBottomLeft, cornerBottomRight);

		canvas.drawBitmap(b, 0, 0, null);
	}

	public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
		cornerTopLeft = topLeft;
		cornerTopRight = topRight;
		cornerBottomLeft = bottomLeft;
		cornerBottomRight = bottomRight;
	}

	/**
	 * 使圆角功能支持BitampDrawable
	 * 
	 * @return Bitmap
	 */
	private Bitmap makeRoundedBitmap(Context context, Bitmap bitmap, int roundPixels, int w, int h,
			boolean isTopLeftRound, boolean isTopRightRound, boolean isBottomLeftRound, boolean isBottomRight) {

		// The output is as large as the view and starts fully transparent.
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, w, h);
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);

		// 进行画刷，设置
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		if (isTopLeftRound) {
			canvas.drawRect(0, 0, w / 2, h / 2, paint);
		}
		if (isTopRightRound) {
			canvas.drawRect(w / 2, 0, w, h / 2, paint);
		}
		if (isBottomLeftRound) {
			canvas.drawRect(0, h / 2, w / 2, h, paint);
		}
		if (isBottomRight) {
			canvas.drawRect(w / 2, h / 2, w, h, paint);
		}
		// SRC_IN keeps image pixels only where the mask is opaque, which cuts away the rounded
		// corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);

		return output;
	}

	/**
	 * 按imageView(即控件的宽和高)缩放图片
	 */
	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		int height = origin.getHeight();
		int width = origin.getWidth();
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Filtering is on, so the stretched bitmap is smoothed rather than pixelated.
		return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
	}
}
