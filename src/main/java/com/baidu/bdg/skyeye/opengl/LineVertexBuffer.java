package com.baidu.bdg.skyeye.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A direct, native-order float buffer. Callers bind a buffer object holding the same floats
 * before setVertexAttribPointer, so offsets are given in floats into that buffer.
 */
public class LineVertexBuffer {

    private final FloatBuffer buffer;

    public LineVertexBuffer(int floatCount) {
        // 4 bytes per float in native order, as GL reads it. For example, 6 floats take 24 bytes.
        buffer = ByteBuffer.allocateDirect(floatCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public LineVertexBuffer(float[] data) {
        this(data.length);
        buffer.put(data);
        // Rewound so that reads start at the first float.
        buffer.position(0);
    }

    public void put(float value) {
        buffer.put(value);
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    /** stride is in bytes, as GL takes it. */
    public void setVertexAttribPointer(int floatOffset, int location, int componentCount, int stride) {
        // GL takes the offset in bytes into the bound buffer, so float offset 3 becomes 12.
        GLES20.glVertexAttribPointer(location, componentCount, GLES20.GL_FLOAT, false, stride, floatOffset * 4);
        GLES20.glEnableVertexAttribArray(location);
    }

    public void disableVertexAttribArray(int location) {
        GLES20.glDisableVertexAttribArray(location);
    }
}
