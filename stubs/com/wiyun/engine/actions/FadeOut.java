package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's FadeOut action. */
public class FadeOut extends IntervalAction {
	private FadeOut(Object... args) {
		super(args);
	}

	public static FadeOut make(float duration) {
		return new FadeOut(duration);
	}
}
