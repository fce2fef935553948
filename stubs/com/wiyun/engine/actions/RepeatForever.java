package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's RepeatForever action. */
public class RepeatForever extends Action {
	private RepeatForever(Object... args) {
		super(args);
	}

	public static RepeatForever make(IntervalAction action) {
		return new RepeatForever(action);
	}
}
