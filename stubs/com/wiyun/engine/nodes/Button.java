package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;

/** Stand-in for the 2D engine's button: as large as its normal sprite when made; nothing is drawn. */
public class Button extends Node {
	private Node normal;
	private Object target;
	private String action;
	private float clickScale = 1;

	public static Button make(Node normal, Node selected, Node disabled, Node focused) {
		Button b = new Button();
		b.normal = normal;
		b.setContentSize(normal.getWidth(), normal.getHeight());
		return b;
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused, Object target, String action) {
		Button b = make(normal, selected, disabled, focused);
		b.target = target;
		b.action = action;
		return b;
	}

	public void setClickScale(float scale) {
		clickScale = scale;
	}

	public void setTextureRect(WYRect normal, WYRect selected, WYRect disabled, WYRect focused) {
	}
}
