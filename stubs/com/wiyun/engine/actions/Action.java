package com.wiyun.engine.actions;

import com.wiyun.engine.BaseObject;

/** Stand-in for the 2D engine's action: it keeps what it is given and runs nothing, as nothing is drawn. */
public class Action extends BaseObject {
	protected final Object[] args;

	protected Action(Object... args) {
		this.args = args;
	}
}
