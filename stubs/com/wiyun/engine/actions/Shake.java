package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's Shake action. */
public class Shake extends IntervalAction {
	private Shake(Object... args) {
		super(args);
	}

	public static Shake make(float duration, float range) {
		return new Shake(duration, range);
	}
}
