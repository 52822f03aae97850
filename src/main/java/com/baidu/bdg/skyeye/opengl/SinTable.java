package com.baidu.bdg.skyeye.opengl;

class SinTable {

	/** A lookup table for sin operations */
	static final float[] table = new float[16384 / 2];

	static {
		for (int i = 0; i < table.length; i++) {
			// Samples the middle of each of the 8192 bins over one full turn.
			table[i] = (float) Math.sin(((i + 0.5f) / (float) (16384 / 2))
					* (float) Math.PI * 2f);
		}

		// Exact values at multiples of 90 degrees
		for (int i = 0; i < 360; i += 90) {
			// Overwrites the entries at the right angles so those inputs give exact results.
			table[(int) (i * 22.755556f) & 0x1fff] = (float) Math.sin(i * 0.017453292f);
		}
	}
}
