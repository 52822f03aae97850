package com.baidu.bdg.skyeye.opengl;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles two shaders and links them into a program, binding attributeNames[i] to location i.
 * Failures are logged and give 0, which GL ignores.
 */
public class ProgramLinker {

    private static final String TAG = "ProgramLinker";

    public static int buildProgram(String vertexSource, String fragmentSource, String[] attributeNames) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // A failed compile is only logged. Linking then fails and is reported below.
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // 0 means GL could not create a program.
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Log.w(TAG, "glCreateProgram failed");
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        if (attributeNames != null) {
            for (int i = 0; i < attributeNames.length; i++) {
                // Bindings take effect only at link time, so they must come before glLinkProgram.
                GLES20.glBindAttribLocation(program, i, attributeNames[i]);
            }
        }
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.w(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.w(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        // Returned even when compiling failed, so the caller attaches it either way.
        return shader;
    }
}
