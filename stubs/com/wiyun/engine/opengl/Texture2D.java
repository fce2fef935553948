package com.wiyun.engine.opengl;

import com.wiyun.engine.nodes.Director;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the 2D engine's texture: an image asset that must exist; nothing is drawn. */
public class Texture2D {
	private final String path;

	private Texture2D(String path) {
		this.path = path;
	}

	/** Reads the asset through the context's AssetManager; throws when it is missing. */
	public static Texture2D make(String path) {
		try {
			InputStream in = Director.getInstance().getContext().getAssets().open(path);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("missing asset " + path, e);
		}
		return new Texture2D(path);
	}

	public String getPath() {
		return path;
	}
}
