/*
 * Builds the point-particle shader program from two shader resources and exposes its uniform and
 * attribute locations as public fields. Each frame, use makes the program current, setUniforms
 * copies a ParticleSystem's emitter settings, gravity and elapsed time into the uniforms, and the
 * system's bindAttributes feeds its per-particle offsets to the attribute locations.
 */
package com.baidu.bdg.skyeye.opengl;

import android.content.Context;
import android.opengl.GLES20;

public class ParticleProgram {

    /**
     * Order matches the five floats each ParticleSystem writes for its particle: id, then the
     * radius, velocity, decay and size offsets.
     */
    public static final String[] attributeNames = { "a_pID", "a_pRadiusOffset",
            "a_pVelocityOffset", "a_pDecayOffset", "a_pSizeOffset" };

    protected final int programId;

    public final int emitterPositionLocation;
    public final int projectionLocation;
    public final int gravityLocation;
    public final int timeLocation;
    public final int radiusLocation;
    public final int velocityLocation;
    public final int decayLocation;
    public final int sizeStartLocation;
    public final int sizeEndLocation;

    public final int idLocation;
    public final int radiusOffsetLocation;
    public final int velocityOffsetLocation;
    public final int decayOffsetLocation;
    public final int sizeOffsetLocation;

    public ParticleProgram(Context context, int vertexShaderResourceId,
                           int fragmentShaderResourceId, String[] attributeNames) {
        // Shaders are loaded and linked here, with the attribute names handed to the linker
        // together with the compiled shaders.
        programId = ProgramLinker.buildProgram(ShaderLoader.loadShader(context, vertexShaderResourceId),
                ShaderLoader.loadShader(context, fragmentShaderResourceId), attributeNames);

        emitterPositionLocation = GLES20.glGetUniformLocation(programId, "u_ePosition");
        projectionLocation = GLES20.glGetUniformLocation(programId, "u_ProjectionMatrix");
        gravityLocation = GLES20.glGetUniformLocation(programId, "u_Gravity");
        timeLocation = GLES20.glGetUniformLocation(programId, "u_Time");
        radiusLocation = GLES20.glGetUniformLocation(programId, "u_eRadius");
        velocityLocation = GLES20.glGetUniformLocation(programId, "u_eVelocity");
        decayLocation = GLES20.glGetUniformLocation(programId, "u_eDecay");
        sizeStartLocation = GLES20.glGetUniformLocation(programId, "u_eSizeStart");
        sizeEndLocation = GLES20.glGetUniformLocation(programId, "u_eSizeEnd");

        idLocation = GLES20.glGetAttribLocation(programId, "a_pID");
        radiusOffsetLocation = GLES20.glGetAttribLocation(programId, "a_pRadiusOffset");
        velocityOffsetLocation = GLES20.glGetAttribLocation(programId, "a_pVelocityOffset");
        decayOffsetLocation = GLES20.glGetAttribLocation(programId, "a_pDecayOffset");
        sizeOffsetLocation = GLES20.glGetAttribLocation(programId, "a_pSizeOffset");
    }

    /**
     * Must follow use, because glUniform writes to the current program. gravity needs at least two
     * floats, and only those two are sent.
     */
    public void setUniforms(ParticleSystem system, float[] projection) {
        EmitterSettings settings = system.settings;
        GLES20.glUniformMatrix4fv(projectionLocation, 1, false, projection, 0);
        GLES20.glUniform2f(gravityLocation, system.gravity[0], system.gravity[1]);
        GLES20.glUniform1f(timeLocation, system.elapsed);
        GLES20.glUniform1f(radiusLocation, settings.radius);
        GLES20.glUniform1f(velocityLocation, settings.velocity);
        GLES20.glUniform1f(decayLocation, settings.decay);
        GLES20.glUniform1f(sizeStartLocation, settings.sizeStart);
        GLES20.glUniform1f(sizeEndLocation, settings.sizeEnd);
        // The position array is uploaded to u_ePosition as a 3-float vector, so it needs at least 3
        // floats.
        GLES20.glUniform3fv(emitterPositionLocation, 1, settings.position, 0);
    }

    /**
     * Makes this program current for setUniforms and the draw calls that follow.
     */
    public void use() {
        GLES20.glUseProgram(programId);
    }
}
