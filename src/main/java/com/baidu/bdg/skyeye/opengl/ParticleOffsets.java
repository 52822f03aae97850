package com.baidu.bdg.skyeye.opengl;

/** Random offsets */
public class ParticleOffsets {

	/** The particle id */
	public float id;

	/** Randomness for radius property */
	public float radiusOffset;

	/** Randomness for velocity property */
	public float velocityOffset;

	/** Randomness for decay property */
	public float decayOffset;

	/** Randomness for sizeStart and sizeEnd property */
	public float sizeOffset;
}
