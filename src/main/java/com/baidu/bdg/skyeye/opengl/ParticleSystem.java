/*
 * Models one particle as a single point vertex whose five float attributes are random offsets
 * rolled in initialize and stored in a GL buffer. Callers initialize with a GL context current,
 * then each frame advance time with update, make a ParticleProgram current and pass this system to
 * its setUniforms, then call bindAttributes, draw and unbindAttributes. elapsed, gravity and
 * settings are public and read by ParticleProgram.setUniforms.
 */
package com.baidu.bdg.skyeye.opengl;

import android.opengl.GLES20;

import java.util.Random;

public class ParticleSystem {

    /**
     * elapsed sums the deltaTime values passed to update since initialize; duration is the point
     * at which update reports the particle finished.
     */
    public float elapsed, duration;
    public float[] gravity;
    public EmitterSettings settings;

    private int[] bufferIds;
    private LineVertexBuffer vertexBuffer;

    /**
     * One vertex, because the buffer holds a single five-float record.
     */
    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
    }

    public ParticleSystem() {
        bufferIds = new int[1];
    }

    /**
     * Needs a current GL context because it creates the buffer object, deleting the one of an
     * earlier call. Each call rolls new random offsets and restarts elapsed at zero.
     */
    public void initialize(float[] position) {
        settings = new EmitterSettings(this);
        settings.offsets.id = 0f;
        // Each range is half-open: randomRange includes from and excludes to.
        settings.offsets.radiusOffset = randomRange(0.1f, 1f);
        settings.offsets.velocityOffset = randomRange(-0.5f, 0.5f);
        settings.offsets.decayOffset = randomRange(-0.75f, 0.75f);
        settings.offsets.sizeOffset = randomRange(-12.0f, 12.0f);

        settings.radius = 0.75f;
        settings.velocity = 3.0f;
        settings.decay = 4f;
        settings.sizeStart = 460.8f;
        settings.sizeEnd = 16f;
        settings.position = position;

        // With the values above: 0.75 / 3 + 4 + 0.75 = 5.0.
        duration = settings.radius / settings.velocity + settings.decay + 0.75f;
        // Only x and y exist; ParticleProgram uploads them as a 2-float uniform.
        gravity = new float[] { 0f, -9.81f * 0.1f };

        elapsed = 0f;

        // Five floats in the order of ParticleProgram.attributeNames, which bindAttributes relies
        // on when naming each location.
        vertexBuffer = new LineVertexBuffer(5);
        vertexBuffer.put(settings.offsets.id);
        vertexBuffer.put(settings.offsets.radiusOffset);
        vertexBuffer.put(settings.offsets.velocityOffset);
        vertexBuffer.put(settings.offsets.decayOffset);
        vertexBuffer.put(settings.offsets.sizeOffset);

        vertexBuffer.getBuffer().position(0);
        // Deletes the buffer of an earlier initialize so repeated calls keep one buffer.
        if (bufferIds[0] != 0) {
            GLES20.glDeleteBuffers(1, bufferIds, 0);
        }
        GLES20.glGenBuffers(1, bufferIds, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.getBuffer().capacity() * 4,
                vertexBuffer.getBuffer(), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Leaves the particle buffer bound while the pointers are set so they refer to it;
     * unbindAttributes unbinds it.
     */
    public void bindAttributes(ParticleProgram particleProgram) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        vertexBuffer.setVertexAttribPointer(0, particleProgram.idLocation, 1, 5);
        vertexBuffer.setVertexAttribPointer(1, particleProgram.radiusOffsetLocation, 1, 5);
        vertexBuffer.setVertexAttribPointer(2, particleProgram.velocityOffsetLocation, 1, 5);
        vertexBuffer.setVertexAttribPointer(3, particleProgram.decayOffsetLocation, 1, 5);
        vertexBuffer.setVertexAttribPointer(4, particleProgram.sizeOffsetLocation, 1, 5);
    }

    public void unbindAttributes(ParticleProgram particleProgram) {
        vertexBuffer.disableVertexAttribArray(particleProgram.idLocation);
        vertexBuffer.disableVertexAttribArray(particleProgram.radiusOffsetLocation);
        vertexBuffer.disableVertexAttribArray(particleProgram.velocityOffsetLocation);
        vertexBuffer.disableVertexAttribArray(particleProgram.decayOffsetLocation);
        vertexBuffer.disableVertexAttribArray(particleProgram.sizeOffsetLocation);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * nextFloat lies in [0, 1), so randomRange(-0.5f, 0.5f) yields -0.5 up to just below 0.5. A
     * new Random is built on each call.
     */
    public static final float randomRange(float from, float to) {
        return (new Random().nextFloat() * (to - from)) + from;
    }

    /**
     * Returns false once elapsed reaches duration; with duration 5 and steps of 0.016 that happens
     * at about the 313th call.
     */
    public boolean update(float deltaTime) {
        elapsed += deltaTime;
        return elapsed < duration;
    }
}
