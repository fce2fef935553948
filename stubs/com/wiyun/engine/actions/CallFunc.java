package com.wiyun.engine.actions;

import com.wiyun.engine.utils.TargetSelector;

/** Stand-in for the 2D engine's CallFunc action. */
public class CallFunc extends InstantAction {
	private CallFunc(Object... args) {
		super(args);
	}

	public static CallFunc make(TargetSelector selector) {
		return new CallFunc(selector);
	}
}
