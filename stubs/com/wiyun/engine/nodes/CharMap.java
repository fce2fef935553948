package com.wiyun.engine.nodes;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.types.WYRect;

import java.util.HashMap;

/** Stand-in for the 2D engine's map from characters to glyph areas of a texture. */
public class CharMap extends BaseObject {
	private final HashMap<Character, WYRect> glyphs = new HashMap<Character, WYRect>();

	public static CharMap make() {
		return new CharMap();
	}

	public void mapChar(WYRect rect, char c) {
		glyphs.put(c, rect);
	}
}
