package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

/** Stand-in for the 2D engine's label drawn from a glyph texture: it keeps its text; nothing is drawn. */
public class AtlasLabel extends Node {
	private String text;
	private Texture2D texture;
	private CharMap charMap;

	public static AtlasLabel make(String text, Texture2D texture, CharMap charMap) {
		AtlasLabel label = new AtlasLabel();
		label.text = text;
		label.texture = texture;
		label.charMap = charMap;
		return label;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
