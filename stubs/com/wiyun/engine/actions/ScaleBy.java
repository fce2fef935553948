package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's ScaleBy action. */
public class ScaleBy extends IntervalAction {
	private ScaleBy(Object... args) {
		super(args);
	}

	public static ScaleBy make(float duration, float scale) {
		return new ScaleBy(duration, scale);
	}
}
