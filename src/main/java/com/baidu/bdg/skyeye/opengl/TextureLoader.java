package com.baidu.bdg.skyeye.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

/**
 * Uploads raw-resource images as GL textures and gives their ids (0 when it fails). Runs on the GL
 * thread.
 */
public class TextureLoader {

    private static final String TAG = "TextureLoader";

    /** With mipmap, the texture gets mipmaps and a trilinear minifying filter. */
    public static int loadTexture(Context context, int resourceId, boolean mipmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // 0 is never a valid texture name.
        if (ids[0] == 0) {
            Log.w(TAG, "glGenTextures failed");
            return 0;
        }
        Bitmap bitmap = decode(context, resourceId);
        if (bitmap == null) {
            // Frees the name, so a failed load leaves no empty texture behind.
            GLES20.glDeleteTextures(1, ids, 0);
            return 0;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                mipmap ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping, together with the plain linear filter, lets non-power-of-two images sample in
        // GL ES 2.0.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (mipmap) {
            GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        }
        // The pixels are in GL now, so the bitmap is freed.
        bitmap.recycle();
        // Unbound so that later texture calls cannot change this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }

    /** Faces in the order left, right, down, top, front, back (-X, +X, -Y, +Y, -Z, +Z). */
    public static int loadCubeMap(Context context, int[] cubeResources) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        if (ids[0] == 0) {
            Log.w(TAG, "glGenTextures failed");
            return 0;
        }
        // These targets follow the order of cubeResources.
        int[] targets = {GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X,
                GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y,
                GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z, GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z};
        Bitmap[] faces = new Bitmap[6];
        for (int i = 0; i < 6; i++) {
            faces[i] = decode(context, cubeResources[i]);
            // Any face that fails to decode gives 0 for the whole cube.
            if (faces[i] == null) {
                GLES20.glDeleteTextures(1, ids, 0);
                return 0;
            }
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_CUBE_MAP, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        for (int i = 0; i < 6; i++) {
            GLUtils.texImage2D(targets[i], 0, faces[i], 0);
            faces[i].recycle();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, 0);
        return ids[0];
    }

    private static Bitmap decode(Context context, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoded at the image's own pixel size, without density scaling, so GL gets the exact
        // dimensions.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        if (bitmap == null) {
            Log.w(TAG, "could not decode resource " + resourceId);
        }
        return bitmap;
    }
}
