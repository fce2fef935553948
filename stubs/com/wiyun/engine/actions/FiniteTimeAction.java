package com.wiyun.engine.actions;

/** Stand-in for the 2D engine's action of limited time. */
public class FiniteTimeAction extends Action {
	protected FiniteTimeAction(Object... args) {
		super(args);
	}
}
