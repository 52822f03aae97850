/*
 * Uploads a caller-supplied buffer of x, y, z floats into a GL buffer as soon as it is
 * constructed, so construction needs a current GL context. draw binds it and points a
 * SimpleProgram's position attribute at it, drawLineStrip joins every vertex into one connected
 * line, and unbind disables the attribute and deletes the GL buffer.
 */
package com.baidu.bdg.skyeye.opengl;

import android.opengl.GLES20;

public class TriangleMesh {
    public static final float[] color = new float[] {1f, 1f, 1f, 1f};
    private LineVertexBuffer vertexBuffer;
    private int[] bufferIds;


    public TriangleMesh(LineVertexBuffer vertexBuffer) {
        this.bufferIds = new int[1];
        this.vertexBuffer = vertexBuffer;
        upload();
    }

    public void upload() {
        vertexBuffer.getBuffer().position(0);
        GLES20.glGenBuffers(1, bufferIds, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.getBuffer().capacity() * 4,
                vertexBuffer.getBuffer(), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void release() {
        if (bufferIds[0] > 0) {
            GLES20.glDeleteBuffers(bufferIds.length, bufferIds, 0);
            bufferIds[0] = 0;
        }
    }

    public void draw(SimpleProgram simpleProgram) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        vertexBuffer.setVertexAttribPointer(0, simpleProgram.getPositionLocation(), 3, 3 * 4);
    }


    /**
     * Afterwards the buffer id is 0, so upload must run again before another draw.
     */
    public void unbind(SimpleProgram simpleProgram) {
        vertexBuffer.disableVertexAttribArray(simpleProgram.getPositionLocation());
        release();
    }

    /**
     * Vertex count is the float count over 3: a 30-float buffer draws 10 vertices joined by 9
     * segments. draw must run first to set the attribute.
     */
    public void drawLineStrip() {
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, vertexBuffer.getBuffer().capacity() / 3);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
