package com.baidu.bdg.skyeye.opengl;

import java.util.Random;

/**
 * A table for looking up trigonometric results quickly.
 */
public class TrigLookup {

    /** A random generator */
    public static Random random = new Random();

    /** The square root of 16384 */
    static final int tableSize = (int) Math.sqrt(16384.0);

    private static final float stepSize = 1f / (TrigLookup.tableSize - 1);

    /** The largest double below 16385 */
    private static final double offsetBits =
            FloatBits.longToDouble(FloatBits.doubleToBits(16385.0) - 1);

    /** Fast cos operation based on lookups */
    public static final float cos(float radian) {
        // The mask 0x1fff keeps the index in 0 to 8191, the table length, so any radian value,
        // even a negative one, wraps instead of throwing.
        return CosTable.table[(int) (1303.7972f * radian) & 0x1fff];
    }

    /** Fast sin operation based on lookups */
    public static final float sin(float radian) {
        return SinTable.table[(int) (1303.7972f * radian) & 0x1fff];
    }
}
