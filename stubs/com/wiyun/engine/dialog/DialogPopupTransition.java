package com.wiyun.engine.dialog;

/** Stand-in for the 2D engine's dialog transition; nothing is animated. */
public class DialogPopupTransition {
	public static DialogPopupTransition make() {
		return new DialogPopupTransition();
	}
}
