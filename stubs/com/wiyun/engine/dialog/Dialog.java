package com.wiyun.engine.dialog;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

/**
 * Stand-in for the 2D engine's dialog, built by chained calls: a background, padding, buttons
 * with their selectors, a transition; show(true) shows it over the running scene, centred and as
 * large as its background. Its buttons sit relative to its bottom-left corner.
 */
public class Dialog extends Node {
	private final ArrayList<Button> buttons = new ArrayList<Button>();
	private final ArrayList<TargetSelector> selectors = new ArrayList<TargetSelector>();
	private float[] padding;
	private DialogPopupTransition transition;

	public static Dialog make() {
		Dialog d = new Dialog();
		d.setAnchor(0, 0);
		return d;
	}

	public Dialog setBackground(Sprite background) {
		background.setAnchor(0, 0);
		background.setPosition(0, 0);
		addChild(background, -1);
		setContentSize(background.getWidth(), background.getHeight());
		return this;
	}

	public Dialog setBackgroundPadding(float left, float top, float right, float bottom) {
		padding = new float[] { left, top, right, bottom };
		return this;
	}

	public Dialog addButton(Button button, Node label, TargetSelector selector) {
		addChild(button);
		buttons.add(button);
		selectors.add(selector);
		return this;
	}

	public Dialog setTransition(DialogPopupTransition transition) {
		this.transition = transition;
		return this;
	}

	public Dialog show(boolean withAnimation) {
		WYSize win = Director.getInstance().getWindowSize();
		setPosition((win.width - getWidth()) / 2, (win.height - getHeight()) / 2);
		setVisible(true);
		Director.getInstance().getRunningScene().addChild(this, Integer.MAX_VALUE);
		return this;
	}

	/** Runs the selector of the visible button whose area holds the point (window coordinates). */
	public void click(WYPoint p) {
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).isVisible() && buttons.get(i).getWindowRect().containsPoint(p)) {
				selectors.get(i).invoke();
				return;
			}
		}
	}
}
