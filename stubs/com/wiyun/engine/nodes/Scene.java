package com.wiyun.engine.nodes;

/** Stand-in for the 2D engine's scene: the root of a node tree that the Director runs. */
public class Scene extends Node {
	public static Scene make() {
		return new Scene();
	}
}
