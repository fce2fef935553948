package com.wiyun.engine.particle;

/** Stand-in for the 2D engine's particle system drawn as quads. */
public class QuadParticleSystem extends ParticleSystem {
	public QuadParticleSystem(int maxParticleCount) {
		super(maxParticleCount);
	}
}
