/*
 * Wraps a textured shader program, looking up its matrix, normal-matrix and sampler uniforms and
 * its position and texture-coordinate attributes once after the base class builds it; FlightCard
 * and TexturedQuad read the attribute locations when they set up their quads.
 */
package com.baidu.bdg.skyeye.opengl;

import android.content.Context;
import android.opengl.GLES20;

public class TextureProgram extends ShaderProgram {

    public static final String[] attributeNames = { "a_Position", "a_TexCoord" };

    private final int matrixLocation;
    private final int normalMatrixLocation;
    private final int textureUnitLocation;
    private final int positionLocation;
    private final int texCoordLocation;

    public TextureProgram(Context context, int vertexShaderResourceId,
                          int fragmentShaderResourceId, String[] attributeNames) {
        super(context, vertexShaderResourceId, fragmentShaderResourceId, attributeNames);

        matrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix");
        normalMatrixLocation = GLES20.glGetUniformLocation(programId, "u_NormalMatrix");
        textureUnitLocation = GLES20.glGetUniformLocation(programId, "u_TextureUnit");
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "a_TexCoord");
    }

    /**
     * Both matrices are sent as 4x4, so normalMatrix needs 16 floats. The sampler is fixed to unit
     * 0, where FlightCard.drawQuad and TexturedQuad.drawTexture bind their textures.
     */
    public void setUniforms(float[] matrix, float[] normalMatrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GLES20.glUniformMatrix4fv(normalMatrixLocation, 1, false, normalMatrix, 0);
        GLES20.glUniform1i(textureUnitLocation, 0);
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }
}
