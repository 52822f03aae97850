package com.baidu.bdg.skyeye.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.bdg.skyeye.util.MethodUtils;

/**
 * Radar dot layer: each blip of its collection is a dot at its bearing (north up) and at its
 * distance over the range, out to the edge of the largest circle that fits the view.
 */
public class NewDotView extends View {

    private DotCollection<? extends RadarBlip> dots;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NewDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDotCollection(DotCollection<? extends RadarBlip> dots) {
        this.dots = dots;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dots == null) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The largest circle that fits, so a 200x300 view has a disc radius of 100.
        float radius = Math.min(cx, cy);
        float dot = MethodUtils.dpToPx(3f);
        paint.setColor(dots.getColor());
        for (RadarBlip blip : dots.getItems()) {
            // range is used when it is set. A blip with range 0 falls back to radius.
            double range = blip.range > 0 ? blip.range : blip.radius;
            // Blips with no range, or lying beyond the edge, are not drawn.
            if (range <= 0 || blip.distance > range) {
                continue;
            }
            // The dot stays inside the disc. With radius 100, a dot of 6 and a blip at 5 of 10 km,
            // r is 47.
            double r = (radius - dot) * blip.distance / range;
            double angle = Math.toRadians(blip.bearing);
            // North is up: bearing 0 moves up (y minus r) and bearing 90 moves right.
            canvas.drawCircle((float) (cx + r * Math.sin(angle)), (float) (cy - r * Math.cos(angle)), dot, paint);
        }
    }
}
