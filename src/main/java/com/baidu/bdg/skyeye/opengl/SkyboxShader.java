package com.baidu.bdg.skyeye.opengl;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Shader wrapper for the cube-mapped sky.
 */
public class SkyboxShader extends ShaderProgram {

    public static final String[] attributeNames = {"a_Position"};

    private final int matrixLocation;
    private final int textureUnitLocation;
    private final int positionLocation;

    public SkyboxShader(Context context, int vertexShaderResourceId, int fragmentShaderResourceId,
                        String[] attributeNames) {
        super(context, vertexShaderResourceId, fragmentShaderResourceId, attributeNames);
        matrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix");
        textureUnitLocation = GLES20.glGetUniformLocation(programId, "u_TextureUnit");
        // -1 when the program failed or has no a_Position.
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
    }

    /** The program must be in use; the cube map goes on unit 0. */
    public void setUniforms(float[] matrix, int textureId) {
        // The matrix is column-major, so it is passed without transposing.
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, textureId);
        // Points the sampler at unit 0, where the cube map was bound above.
        GLES20.glUniform1i(textureUnitLocation, 0);
    }

    public int getPositionLocation() {
        return positionLocation;
    }
}
