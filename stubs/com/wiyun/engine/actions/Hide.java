package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's Hide action. */
public class Hide extends InstantAction {
	private Hide(Object... args) {
		super(args);
	}

	public static Hide make() {
		return new Hide();
	}
}
