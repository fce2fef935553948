package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's DelayTime action. */
public class DelayTime extends IntervalAction {
	private DelayTime(Object... args) {
		super(args);
	}

	public static DelayTime make(float duration) {
		return new DelayTime(duration);
	}
}
