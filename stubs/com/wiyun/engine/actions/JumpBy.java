package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's JumpBy action. */
public class JumpBy extends IntervalAction {
	private JumpBy(Object... args) {
		super(args);
	}

	public static JumpBy make(float duration, float x, float y, float height, int jumps) {
		return new JumpBy(duration, x, y, height, jumps);
	}
}
