/*
 * Base for small textured squares centred on the origin: draw uploads the shared quad geometry
 * when needed and points a TextureProgram's attributes at it, drawTexture binds the texture set
 * through setTextureId and draws the strip, and unbind disables the attributes. Buffers are reused
 * across frames and rebuilt only when GL no longer recognises them.
 */
package com.baidu.bdg.skyeye.opengl;

import android.opengl.GLES20;

public abstract class TexturedQuad {

    /**
     * Static, shared by every instance and subclass; each rebuild in upload replaces them.
     */
    private static LineVertexBuffer positionBuffer;
    private static LineVertexBuffer texCoordBuffer;

    /**
     * Index 0 holds positions and index 1 texture coordinates.
     */
    private int[] bufferIds = new int[2];

    /** The texture id */
    public int textureId = -1;

    /** The uv texture coordinates. */
    protected static final float[] texCoords = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };

    /** The vertex position coordinates. */
    protected static final float[] vertices = {
            -0.05f, -0.05f, 0f,
            0.05f, -0.05f, 0f,
            -0.05f, 0.05f, 0f,
            0.05f, 0.05f, 0f
    };

    /**
     * glIsBuffer is false for 0 and for deleted names, so the first call, a call after release and
     * a call after the ids stop being valid all rebuild; otherwise the existing buffers are
     * reused. release runs first so any surviving name is deleted before new ones are generated.
     */
    public void upload() {
        if (!GLES20.glIsBuffer(bufferIds[0]) || !GLES20.glIsBuffer(bufferIds[1])) {
            //Make sure everything is released
            release();

            positionBuffer = new LineVertexBuffer(vertices);
            positionBuffer.getBuffer().position(0);

            GLES20.glGenBuffers(2, bufferIds, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4
                    * positionBuffer.getBuffer().capacity(), positionBuffer.getBuffer(), GLES20.GL_STATIC_DRAW);

            texCoordBuffer = new LineVertexBuffer(texCoords);
            texCoordBuffer.getBuffer().position(0);


            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4
                            * texCoordBuffer.getBuffer().capacity(), texCoordBuffer.getBuffer(),
                    GLES20.GL_STATIC_DRAW);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    /**
     * Resetting index 0 makes the next upload rebuild and keeps a second release from deleting
     * again.
     */
    public void release() {
        if (bufferIds[0] > 0) {
            GLES20.glDeleteBuffers(bufferIds.length, bufferIds, 0);
            bufferIds[0] = 0;
        }
    }

    /**
     * Each attribute is pointed while its buffer is bound, since the pointer captures the
     * currently bound buffer.
     */
    public void draw(TextureProgram textureProgram) {
        upload();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        positionBuffer.setVertexAttribPointer(0, textureProgram.getPositionLocation(), 3, 3 * 4);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[1]);
        texCoordBuffer.setVertexAttribPointer(0, textureProgram.getTexCoordLocation(), 2, 2 * 4);
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * Binds textureId on unit 0, the unit TextureProgram's sampler reads; the default -1 is passed
     * as is if setTextureId was never called. Culling keeps the counterclockwise front face, and
     * depth testing stays off after return.
     */
    public void drawTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glFrontFace(GLES20.GL_CCW);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
    }

    /**
     * The buffers are kept, so the next draw reuses them.
     */
    public void unbind(TextureProgram textureProgram) {
        positionBuffer.disableVertexAttribArray(textureProgram.getPositionLocation());
        texCoordBuffer.disableVertexAttribArray(textureProgram.getTexCoordLocation());

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }
}
