/*
 * Wraps a shader program for lit drawing with two textures: the constructor looks up each uniform
 * and attribute location once after the base class builds the program, and setUniforms uploads the
 * per-draw values before the caller points its vertex attributes at the locations from the
 * getters. A location is -1 when the linked program has no active variable of that name, and GL
 * ignores uniform calls at -1.
 */
package com.baidu.bdg.skyeye.opengl;

import android.content.Context;
import android.opengl.GLES20;

public class LightingTextureProgram extends ShaderProgram {

    public static final String[] attributeNames = { "a_Position", "a_Normal", "a_TexCoord" };

    private final int matrixLocation;
    private final int normalMatrixLocation;
    private final int textureUnitLocation;
    private final int textureUnit1Location;
    private final int lightPositionLocation;
    private final int positionLocation;
    private final int normalLocation;
    private final int texCoordLocation;

    public LightingTextureProgram(Context context, int vertexShaderResourceId,
                                  int fragmentShaderResourceId, String[] attributeNames) {
        super(context, vertexShaderResourceId, fragmentShaderResourceId, attributeNames);

        matrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix");
        normalMatrixLocation = GLES20.glGetUniformLocation(programId, "u_NormalMatrix");
        textureUnitLocation = GLES20.glGetUniformLocation(programId, "u_TextureUnit");
        textureUnit1Location = GLES20.glGetUniformLocation(programId, "u_TextureUnit1");
        lightPositionLocation = GLES20.glGetUniformLocation(programId, "u_lightPosition");
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        normalLocation = GLES20.glGetAttribLocation(programId, "a_Normal");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "a_TexCoord");
    }

    /**
     * Expects a 16-float matrix, a 9-float normal matrix and a 3-float eye-space light position.
     * The first texture goes on unit 0 and the second on unit 1, each sampler set to its unit
     * index; unit 1 stays active on return, so a later glBindTexture without glActiveTexture
     * changes unit 1. The program must be current, since glUniform writes to the current program.
     */
    public void setUniforms(float[] matrix, float[] normalMatrix, float[] lightPositionInEyeSpace,
                            int textureId, int textureId1) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GLES20.glUniformMatrix3fv(normalMatrixLocation, 1, false, normalMatrix, 0);
        GLES20.glUniform3fv(lightPositionLocation, 1, lightPositionInEyeSpace, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUnitLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId1);
        GLES20.glUniform1i(textureUnit1Location, 1);
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getNormalLocation() {
        return normalLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }

}
