/*
 * Holds a shader program with one 4x4 matrix uniform and one position attribute; TriangleMesh.draw
 * reads the position location, and setMatrix uploads a 16-float matrix to the program, which must
 * be current.
 */
package com.baidu.bdg.skyeye.opengl;

import android.content.Context;
import android.opengl.GLES20;

public class SimpleProgram extends ShaderProgram {

    public static final String[] attributeNames = { "a_Position" };

    private final int matrixLocation;
    private final int positionLocation;

    public SimpleProgram(Context context, int vertexShaderResourceId,
                         int fragmentShaderResourceId, String[] attributeNames) {
        super(context, vertexShaderResourceId, fragmentShaderResourceId, attributeNames);

        matrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix");
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
    }

    public void setMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
    }

    public int getPositionLocation() {
        return positionLocation;
    }

}
