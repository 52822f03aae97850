package com.baidu.bdg.skyeye.opengl;

/**
 * Internal class
 */
public class FloatBits {

	/** Returns the 32-bit integer representation of the float */
	public static int floatToBits(float value) {
		// NaN values are collapsed to one canonical bit pattern.
		return Float.floatToIntBits(value);
	}

	/** Returns the 64-bit long representation of the double */
	public static long doubleToBits(double value) {
		// NaN values are collapsed to one canonical bit pattern.
		return Double.doubleToLongBits(value);
	}

	/** Returns the double representation of the long */
	public static double longToDouble(long value) {
		// Any 64-bit pattern is accepted and read as IEEE 754 bits.
		return Double.longBitsToDouble(value);
	}
}
