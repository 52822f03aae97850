/*
 * Renders up to five text rows into a square bitmap, uploads it as a mipmapped GL texture and
 * draws it on a fixed quad to the right of the origin. A frame goes through draw, which uploads
 * the quad's position and texture-coordinate buffers and points the program's attributes at them,
 * then updateCard, which rebuilds the texture only when the shown-row flags change or the texture
 * is gone and then issues the draw, then unbind, which disables the attributes and deletes the
 * buffers. The five cached flags tie the current texture to the row set it was rendered with.
 */
package com.baidu.bdg.skyeye.opengl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.TextPaint;

import com.baidu.bdg.skyeye.R;
import com.baidu.bdg.skyeye.SkyeyeApplication;
import com.baidu.bdg.skyeye.util.MethodUtils;

public class FlightCard {

    /**
     * Static, so each card's uploadBuffers replaces the instance that every card's draw and unbind
     * later read.
     */
    private static LineVertexBuffer positionBuffer;
    private static LineVertexBuffer texCoordBuffer;

    private int textureId[] = new int[1];

    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;

    /**
     * Text size, padding and row spacing are pixel values computed once through
     * MethodUtils.dpToPx; renderCardBitmap then scales them by one factor per bitmap.
     */
    private static final int textSize = MethodUtils.dpToPx(11f);
    private static final int padding = MethodUtils.dpToPx(2f);
    private static final int spacing = MethodUtils.dpToPx(2f);

    /** The uv texture coordinates. */
    protected static final float[] texCoords = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };

    /** The vertex position coordinates. */
    protected static final float[] vertices = {
            0.05f, -0.1f, 0f,
            0.25f, -0.1f, 0f,
            0.05f, 0.1f, 0f,
            0.25f, 0.1f, 0f
    };

    /**
     * The texts are only measured and drawn later, in renderCardBitmap; the flags passed to
     * loadTexture pick which of them appear.
     */
    public FlightCard(String text1, String text2, String text3, String text4, String text5) {
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
    }

    /**
     * Index 0 holds the position buffer and index 1 the texture-coordinate buffer, both named by
     * one glGenBuffers call.
     */
    private int[] vboIds = new int[2];

    /**
     * Deletes both buffers when index 0 holds a generated name; the ids themselves stay in the
     * array.
     */
    public void release() {
        if (vboIds[0] > 0) {
            GLES20.glDeleteBuffers(vboIds.length, vboIds, 0);
        }
    }

    /**
     * Only sets up vertex input: the buffers are regenerated and refilled on every call, and each
     * attribute is pointed while its own buffer is bound. The quad itself is drawn by drawQuad
     * through updateCard, so draw has to come first.
     */
    public void draw(TextureProgram program) {
        uploadBuffers();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
        positionBuffer.setVertexAttribPointer(0, program.getPositionLocation(), 3, 3 * 4);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[1]);
        texCoordBuffer.setVertexAttribPointer(0, program.getTexCoordLocation(), 2, 2 * 4);
    }

    /**
     * The factor 4 turns float counts into byte sizes for glBufferData. GL_ARRAY_BUFFER is left
     * unbound at the end.
     */
    private void uploadBuffers() {
        positionBuffer = new LineVertexBuffer(vertices);
        positionBuffer.getBuffer().position(0);

        GLES20.glGenBuffers(2, vboIds, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                4 * positionBuffer.getBuffer().capacity(), positionBuffer.getBuffer(), GLES20.GL_STATIC_DRAW);

        texCoordBuffer = new LineVertexBuffer(texCoords);
        texCoordBuffer.getBuffer().position(0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[1]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                4 * texCoordBuffer.getBuffer().capacity(), texCoordBuffer.getBuffer(), GLES20.GL_STATIC_DRAW);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Any previous texture is deleted first, so each call leaves this card owning at most one
     * texture. The minification filter samples mipmaps, so glGenerateMipmap must run after the
     * upload; OpenGL ES 2.0 allows that only for power-of-two sizes, which is why renderCardBitmap
     * passes its side through nextPowerOfTwo. The bitmap is recycled right after texImage2D
     * because GL holds its own copy of the pixels. If no bitmap comes back, the texture is deleted
     * and the id reset to 0, which drawQuad and updateCard treat as no texture.
     */
    public void loadTexture(boolean show1, boolean show2, boolean show3, boolean show4,
                            boolean show5) {
        if (textureId[0] != 0) {
            GLES20.glDeleteTextures(1, textureId, 0);
            textureId[0] = 0;
        }
        GLES20.glGenTextures(1, textureId, 0);
        if (textureId[0] != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR_MIPMAP_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);

            Bitmap bitmap = renderCardBitmap(show1, show2, show3, show4, show5, this);
            if (bitmap != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                bitmap.recycle();
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
            } else {
                GLES20.glDeleteTextures(1, textureId, 0);
                textureId[0] = 0;
            }
        }
    }

    /**
     * Draws the four-vertex strip with the card texture on unit 0, the unit
     * TextureProgram.setUniforms points its sampler at. The quad's winding is counterclockwise, so
     * back-face culling keeps it; depth testing is turned off so the card is drawn whatever the
     * depth, and both settings stay in effect after return.
     */
    public void drawQuad() {
        if (textureId[0] != 0 && GLES20.glIsTexture(textureId[0])) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);

            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
            GLES20.glFrontFace(GLES20.GL_CCW);

            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
        }
    }

    /**
     * Row flags the current texture was rendered with; they change only after a load that leaves a
     * valid texture.
     */
    private boolean cachedFirst;
    private boolean cachedSecond;
    private boolean cachedThird;
    private boolean cachedFourth;
    private boolean cachedFifth;

    /**
     * With no row shown it returns without drawing. When visible, it reloads the texture if none
     * exists or any flag differs from the cache, for example show3 going from true to false, then
     * records the flags and draws. When not visible it never reloads: it draws the existing
     * texture only if the flags still match the cache, so a card whose rows changed meanwhile is
     * skipped until it is visible again.
     */
    public void updateCard(boolean visible, boolean show1, boolean show2, boolean show3,
                           boolean show4, boolean show5) {
        if (!show1 && !show2 && !show3 && !show4 && !show5) {
            return;
        }
        if (visible) {
            if (textureId[0] == 0
                    || !GLES20.glIsTexture(textureId[0])
                    || show1 != cachedFirst
                    || show2 != cachedSecond
                    || show3 != cachedThird
                    || show4 != cachedFourth
                    || show5 != cachedFifth) {
                loadTexture(show1, show2, show3, show4, show5);
            }
            if (textureId[0] != 0 && GLES20.glIsTexture(textureId[0])) {
                cachedFirst = show1;
                cachedSecond = show2;
                cachedThird = show3;
                cachedFourth = show4;
                cachedFifth = show5;

                drawQuad();
            }
        } else {
            if (show1 == cachedFirst
                    && show2 == cachedSecond
                    && show3 == cachedThird
                    && show4 == cachedFourth
                    && show5 == cachedFifth
                    && textureId[0] != 0 && GLES20.glIsTexture(textureId[0])) {
                drawQuad();
            }
        }
    }

    /**
     * Also deletes the vertex buffers through release, so draw must run again before the next
     * drawQuad.
     */
    public void unbind(TextureProgram program) {
        positionBuffer.disableVertexAttribArray(program.getPositionLocation());
        texCoordBuffer.disableVertexAttribArray(program.getTexCoordLocation());

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        release();
    }

    /**
     * Lays out only the shown rows but measures the full height for all five, so the row block
     * sits vertically centred at the same scale whatever the row count. The bitmap is square, its
     * side taken from the larger of the text width and the five-row height through
     * MethodUtils.nextPowerOfTwo, and one scale factor makes that larger dimension fill the side.
     */
    public static Bitmap renderCardBitmap(boolean show1, boolean show2, boolean show3, boolean show4,
                                          boolean show5, FlightCard card) {
        Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        TextPaint textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Row height spans the font's top to its descent, rounded up, plus 2 pixels.
        float rowHeight = (float) (Math.ceil(fontMetrics.descent - fontMetrics.top) + 2f);

        float maxWidth = 0f;
        int showNum = 0;
        if (show1) {
            showNum++;
            maxWidth = Math.max(maxWidth, Layout.getDesiredWidth(card.text1, textPaint));
        }
        if (show2) {
            showNum++;
            maxWidth = Math.max(maxWidth, Layout.getDesiredWidth(card.text2, textPaint));
        }
        if (show3) {
            showNum++;
            maxWidth = Math.max(maxWidth, Layout.getDesiredWidth(card.text3, textPaint));
        }
        if (show4) {
            showNum++;
            maxWidth = Math.max(maxWidth, Layout.getDesiredWidth(card.text4, textPaint));
        }
        if (show5) {
            showNum++;
            maxWidth = Math.max(maxWidth, Layout.getDesiredWidth(card.text5, textPaint));
        }

        // Width is the widest shown text plus padding on both sides; height stacks the shown rows
        // with spacing only between neighbouring rows.
        float bitmapWidth = 2f * padding + maxWidth;
        float bitmapHeight = rowHeight * showNum
                + ((showNum - 1) * spacing + padding * 2);
        float originalSize = rowHeight * 5f + (spacing * 4 + padding * 2);
        // For example, with 3 rows, rowHeight 20 and spacing 4, the offset is 0.5 * 24 * 2 = 24,
        // which centers the shorter block.
        int offsetShow = (int) (0.5f * (rowHeight + spacing) * (5 - showNum));

        float dstSize = Math.max(bitmapWidth, originalSize);
        dstSize = MethodUtils.nextPowerOfTwo((int) dstSize);
        float ratioWidth = dstSize / bitmapWidth;
        float ratioHeight = dstSize / originalSize;
        Bitmap bitmap = Bitmap.createBitmap((int) dstSize, (int) dstSize,
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Scale by the ratio of the larger dimension
        if (!(bitmapWidth > originalSize)) {
            // For example, width 150 and five-row height 120 with a 256 side give 256 / 150 ≈
            // 1.71, so the width fills the bitmap; with width 100 the height ratio 256 / 120 ≈
            // 2.13 is used instead. A single factor keeps the text's proportions.
            ratioWidth = ratioHeight;
        }
        // The rounded box covers the scaled width and only the shown rows' height, shifted down by
        // the scaled centring offset.
        RectF rectF = new RectF(0, offsetShow * ratioWidth, bitmapWidth * ratioWidth, offsetShow
                * ratioWidth + bitmapHeight * ratioWidth);
        // The outline is drawn first and the fill is then drawn over the same rectangle with the
        // same corner radius.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(SkyeyeApplication.getInstance().getResources()
                .getColor(R.color.flight_card_bg_stroke_color));
        canvas.drawRoundRect(rectF, spacing * ratioWidth, spacing * ratioWidth, paint);

        paint.setColor(SkyeyeApplication.getInstance().getResources()
                .getColor(R.color.flight_card_bg_transparent_yellow));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, spacing * ratioWidth, spacing * ratioWidth, paint);

        textPaint.setColor(SkyeyeApplication.getInstance().getResources()
                .getColor(R.color.flight_card_text_color));
        // The first baseline sits one row height minus a pixel below the box top, all scaled; y is
        // an int, so each later advance by scaled row height plus spacing is truncated.
        int y = (int) (offsetShow * ratioWidth + (rowHeight - 1f)
                * ratioWidth);
        int x = (int) (padding * ratioWidth);

        // Text size is scaled with the layout so the glyphs keep their measured width relative to
        // the box.
        textPaint.setTextSize(textSize * ratioWidth);

        if (show1) {
            canvas.drawText(card.text1, x, y, textPaint);
            y += rowHeight * ratioWidth + spacing * ratioWidth;
        }
        if (show2) {
            canvas.drawText(card.text2, x, y, textPaint);
            y += rowHeight * ratioWidth + spacing * ratioWidth;
        }
        if (show3) {
            canvas.drawText(card.text3, x, y, textPaint);
            y += rowHeight * ratioWidth + spacing * ratioWidth;
        }
        if (show4) {
            canvas.drawText(card.text4, x, y, textPaint);
            y += rowHeight * ratioWidth + spacing * ratioWidth;
        }
        if (show5) {
            canvas.drawText(card.text5, x, y, textPaint);
        }
        return bitmap;
    }
}
