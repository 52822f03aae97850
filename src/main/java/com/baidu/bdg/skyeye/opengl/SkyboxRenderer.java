package com.baidu.bdg.skyeye.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The sky's unit cube: 8 corners and 36 indices, drawn from the inside.
 */
public class SkyboxRenderer {

    /**
     * Corner i has x = +1 for odd i, y = +1 when i mod 4 is below 2, and z = +1 when i is below 4.
     */
    private static final float[] CORNERS = {
            -1, 1, 1, 1, 1, 1, -1, -1, 1, 1, -1, 1,
            -1, 1, -1, 1, 1, -1, -1, -1, -1, 1, -1, -1
    };

    private static final byte[] INDICES = {
            1, 3, 0, 0, 3, 2,   // front (+z)
            4, 6, 5, 5, 6, 7,   // back (-z)
            0, 2, 4, 4, 2, 6,   // left
            5, 7, 1, 1, 7, 3,   // right
            5, 1, 4, 4, 1, 0,   // top
            6, 2, 7, 7, 2, 3    // bottom
    };

    private final FloatBuffer vertices;
    private final ByteBuffer indices;

    public SkyboxRenderer() {
        vertices = ByteBuffer.allocateDirect(CORNERS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(CORNERS).position(0);
        // Single-byte indices need no byte order, and they fit all 8 corners.
        indices = ByteBuffer.allocateDirect(INDICES.length);
        indices.put(INDICES).position(0);
    }

    public void bindData(SkyboxShader shader) {
        // Unbinds any array buffer, so the pointer below reads the client-side FloatBuffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glVertexAttribPointer(shader.getPositionLocation(), 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(shader.getPositionLocation());
    }

    public void draw() {
        // 36 = 6 faces x 2 triangles x 3 indices.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, INDICES.length, GLES20.GL_UNSIGNED_BYTE, indices);
    }
}
