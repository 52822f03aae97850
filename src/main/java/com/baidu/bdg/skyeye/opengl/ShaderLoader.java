package com.baidu.bdg.skyeye.opengl;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a shader's source text from a raw resource.
 */
public class ShaderLoader {

    public static String loadShader(Context context, int resourceId) {
        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read gives -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The shader source is decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // An unreadable resource fails the caller instead of yielding empty source.
            throw new RuntimeException("Could not read shader resource " + resourceId, e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
