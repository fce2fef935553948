package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's Show action. */
public class Show extends InstantAction {
	private Show(Object... args) {
		super(args);
	}

	public static Show make() {
		return new Show();
	}
}
