package com.baidu.bdg.skyeye.opengl;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Base of the shader wrappers: builds the program from two raw shader files, binding each
 * attribute name to its index. Must be created on the GL thread.
 */
public abstract class ShaderProgram {

    protected final int programId;

    protected ShaderProgram(Context context, int vertexShaderResourceId,
                            int fragmentShaderResourceId, String[] attributeNames) {
        // 0 after any compile or link failure. use() then passes 0 on, which leaves no program in
        // use.
        programId = ProgramLinker.buildProgram(ShaderLoader.loadShader(context, vertexShaderResourceId),
                ShaderLoader.loadShader(context, fragmentShaderResourceId), attributeNames);
    }

    public void use() {
        GLES20.glUseProgram(programId);
    }
}
