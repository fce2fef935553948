package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

/** Stand-in for the 2D engine's sprite: it keeps its texture; nothing is drawn. */
public class Sprite extends Node {
	private Texture2D texture;
	private boolean autoFit;
	private int alpha = 255;

	public static Sprite make(Texture2D texture) {
		Sprite s = new Sprite();
		s.texture = texture;
		return s;
	}

	public void setTexture(Texture2D texture) {
		this.texture = texture;
	}

	public Texture2D getTexture() {
		return texture;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
}
