package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's MoveTo action. */
public class MoveTo extends IntervalAction {
	private MoveTo(Object... args) {
		super(args);
	}

	public static MoveTo make(float duration, float startX, float startY, float endX, float endY) {
		return new MoveTo(duration, startX, startY, endX, endY);
	}
}
