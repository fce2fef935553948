package com.wiyun.engine.nodes;

/** Stand-in for the 2D engine's callbacks that a node registers with setJavaVirtualMethods. */
public interface INodeVirtualMethods {
	void jDraw();

	void jOnEnter();

	void jOnEnterTransitionDidFinish();

	void jOnExit();
}
