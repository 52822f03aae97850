package com.baidu.bdg.skyeye.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A UV sphere with positions, normals and equirectangular texture coordinates: longitude L and
 * latitude B sit at (-cos L cos B, sin B, sin L cos B), u = (L + 180) / 360, v = 0 at the north pole.
 */
public class Sphere {

    private static final int FLOATS_PER_VERTEX = 8;

    private final FloatBuffer vertices;
    private final ShortBuffer indices;
    private final int indexCount;

    public Sphere(float radius, int rings, int sectors) {
        // The seam and pole vertices repeat, giving (rings + 1) * (sectors + 1) vertices of 8
        // floats each. For example, rings 2 and sectors 4 give 15 vertices, 480 bytes.
        vertices = ByteBuffer.allocateDirect((rings + 1) * (sectors + 1) * FLOATS_PER_VERTEX * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (int r = 0; r <= rings; r++) {
            // r = 0 is the north pole (90 degrees), and r = rings is the south pole.
            double lat = Math.toRadians(90.0 - 180.0 * r / rings);
            for (int s = 0; s <= sectors; s++) {
                double lon = Math.toRadians(-180.0 + 360.0 * s / sectors);
                float x = (float) (-Math.cos(lon) * Math.cos(lat));
                float y = (float) Math.sin(lat);
                float z = (float) (Math.sin(lon) * Math.cos(lat));
                vertices.put(x * radius).put(y * radius).put(z * radius);
                // The unscaled point lies on the unit sphere, so it is also the normal.
                vertices.put(x).put(y).put(z);
                vertices.put((float) s / sectors).put((float) r / rings);
            }
        }
        vertices.position(0);

        // Each ring-by-sector quad is two triangles of 3 indices.
        indexCount = rings * sectors * 6;
        indices = ByteBuffer.allocateDirect(indexCount * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int r = 0; r < rings; r++) {
            for (int s = 0; s < sectors; s++) {
                // a is vertex (r, s), and b is the same sector one ring lower. With sectors 4, r
                // 1, s 0: a = 5, b = 10. Indices are 16-bit, so vertex counts must stay within
                // that range.
                short a = (short) (r * (sectors + 1) + s);
                short b = (short) (a + sectors + 1);
                indices.put(a).put(b).put((short) (a + 1));
                indices.put((short) (a + 1)).put(b).put((short) (b + 1));
            }
        }
        indices.position(0);
    }

    public void bindData(LightingTextureProgram program) {
        // Unbinds any array buffer, so the pointers read the client-side FloatBuffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        setPointer(0, program.getPositionLocation(), 3);
        setPointer(3, program.getNormalLocation(), 3);
        setPointer(6, program.getTexCoordLocation(), 2);
    }

    private void setPointer(int offset, int location, int count) {
        // GL reads from the buffer's current position, so the offset selects the attribute. The
        // 32-byte stride steps one whole vertex.
        vertices.position(offset);
        GLES20.glVertexAttribPointer(location, count, GLES20.GL_FLOAT, false, FLOATS_PER_VERTEX * 4, vertices);
        GLES20.glEnableVertexAttribArray(location);
        // Reset so that the next offset counts from the start.
        vertices.position(0);
    }

    public void draw() {
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indices);
    }
}
