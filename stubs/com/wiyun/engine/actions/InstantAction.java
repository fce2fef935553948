package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's action that takes no time. */
public class InstantAction extends FiniteTimeAction {
	protected InstantAction(Object... args) {
		super(args);
	}
}
