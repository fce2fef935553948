package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's action that lasts a while; its reverse keeps the action it reverses. */
public class IntervalAction extends FiniteTimeAction {
	protected IntervalAction(Object... args) {
		super(args);
	}

	public IntervalAction reverse() {
		return new IntervalAction(this);
	}
}
