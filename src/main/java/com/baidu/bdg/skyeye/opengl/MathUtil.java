package com.baidu.bdg.skyeye.opengl;

/** A set of general math methods */
public class MathUtil {
    /**
     * Float wrapper around Math.sqrt; a negative input gives NaN.
     */
    public static float sqrt(float n) {
        return (float) Math.sqrt(n);
    }

}
