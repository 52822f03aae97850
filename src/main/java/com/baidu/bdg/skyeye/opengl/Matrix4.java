package com.baidu.bdg.skyeye.opengl;

/**
 * A 4x4 matrix over a column-major float[16], as android.opengl.Matrix keeps it.
 */
public class Matrix4 {

    public final float[] val;

    public Matrix4(float[] values) {
        // Wraps the array without copying it, so changes show in the caller's array.
        val = values;
    }

    /** Transposes in place. */
    public Matrix4 tra() {
        for (int col = 0; col < 4; col++) {
            // Only entries below the diagonal swap with their mirrors, so each pair swaps once.
            for (int row = col + 1; row < 4; row++) {
                float t = val[col * 4 + row];
                val[col * 4 + row] = val[row * 4 + col];
                val[row * 4 + col] = t;
            }
        }
        return this;
    }
}
