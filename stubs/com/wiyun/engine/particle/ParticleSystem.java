/*
 * The setters only store their values; the fields are private and only maxParticleCount, duration
 * and life have getters, so the other settings affect nothing here, unlike the engine, where they
 * shape the emitted particles.
 */
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;

/** Stand-in for the 2D engine's particle system: it keeps its settings; nothing is simulated or drawn. */
public abstract class ParticleSystem extends Node {
	private final int maxParticleCount;
	private float duration, life, lifeVariance, emissionRate;
	private float[] gravity, directionAngle, speed, radialAcceleration, tangentialAcceleration, startSize;
	private float[] startColor, endColor;
	private Texture2D texture;
	private boolean blendAdditive;

	protected ParticleSystem(int maxParticleCount) {
		this.maxParticleCount = maxParticleCount;
	}

	public int getMaxParticleCount() {
		return maxParticleCount;
	}

	/** Seconds of emission; -1 emits for ever. */
	public void setDuration(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	public void setLifeVariance(float life, float variance) {
		this.life = life;
		this.lifeVariance = variance;
	}

	public float getLife() {
		return life;
	}

	public void setEmissionRate(float rate) {
		emissionRate = rate;
	}

	public void setParticleGravity(float x, float y) {
		gravity = new float[] { x, y };
	}

	public void setDirectionAngleVariance(float angle, float variance) {
		directionAngle = new float[] { angle, variance };
	}

	public void setSpeedVariance(float speed, float variance) {
		this.speed = new float[] { speed, variance };
	}

	public void setRadialAccelerationVariance(float acceleration, float variance) {
		radialAcceleration = new float[] { acceleration, variance };
	}

	public void setTangentialAccelerationVariance(float acceleration, float variance) {
		tangentialAcceleration = new float[] { acceleration, variance };
	}

	public void setStartSizeVariance(float size, float variance) {
		startSize = new float[] { size, variance };
	}

	public void setStartColorVariance(float r, float g, float b, float a, float vr, float vg, float vb, float va) {
		startColor = new float[] { r, g, b, a, vr, vg, vb, va };
	}

	public void setEndColorVariance(float r, float g, float b, float a, float vr, float vg, float vb, float va) {
		endColor = new float[] { r, g, b, a, vr, vg, vb, va };
	}

	public void setTexture(Texture2D texture) {
		this.texture = texture;
	}

	public void setBlendAdditive(boolean additive) {
		blendAdditive = additive;
	}
}
