package com.baidu.bdg.skyeye.opengl;

/** A set of parameters to configure a {@link ParticleSystem} */
public class EmitterSettings {
    /**
     * The particle system these settings belong to, fixed at construction.
     */
    final ParticleSystem owner;

    /** Offsets for property randomness. */
    public ParticleOffsets offsets;

    /** The emitter radius */
    public float radius;

    /** The velocity of the particles */
    public float velocity;

    /** The decay of the particles */
    public float decay;

    /** The size of each particle at start */
    public float sizeStart;

    /** The size of each particle at end */
    public float sizeEnd;

    /** The emitter position */
    public float[] position;

    /**
     * Starts with all-zero offsets; the owner fills them in during initialize.
     */
    public EmitterSettings(ParticleSystem owner) {
        this.owner = owner;
        offsets = new ParticleOffsets();
    }
}
