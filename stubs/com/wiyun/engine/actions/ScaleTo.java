package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's ScaleTo action. */
public class ScaleTo extends IntervalAction {
	private ScaleTo(Object... args) {
		super(args);
	}

	public static ScaleTo make(float duration, float startScale, float endScale) {
		return new ScaleTo(duration, startScale, endScale);
	}
}
