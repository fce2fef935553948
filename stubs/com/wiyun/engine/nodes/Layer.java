package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

/** Stand-in for the 2D engine's layer: the Director hands it touches and keys when they are enabled. */
public class Layer extends Node {
	private boolean touchEnabled, keyEnabled;

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setKeyEnabled(boolean enabled) {
		keyEnabled = enabled;
	}

	public boolean isKeyEnabled() {
		return keyEnabled;
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean wyKeyDown(KeyEvent event) {
		return false;
	}
}
