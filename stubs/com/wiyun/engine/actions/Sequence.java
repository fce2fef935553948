package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's Sequence action. */
public class Sequence extends IntervalAction {
	private Sequence(Object... args) {
		super(args);
	}

	public static Sequence make(FiniteTimeAction... actions) {
		return new Sequence((Object[]) actions);
	}
}
