package com.baidu.bdg.skyeye.opengl;

/**
 * A 3x3 column-major matrix.
 */
public class Matrix3 {

    public final float[] val = new float[9];

    /** Takes the upper-left 3x3 of a 4x4 matrix. */
    public Matrix3 set(Matrix4 m) {
        float[] v = m.val;
        val[0] = v[0];
        val[1] = v[1];
        val[2] = v[2];
        // Each 4x4 column starts at 4 * col, so v[3], v[7], v[11] and the last column are skipped.
        val[3] = v[4];
        val[4] = v[5];
        val[5] = v[6];
        val[6] = v[8];
        val[7] = v[9];
        val[8] = v[10];
        return this;
    }
}
