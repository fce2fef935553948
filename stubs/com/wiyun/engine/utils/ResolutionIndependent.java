package com.wiyun.engine.utils;

import com.wiyun.engine.nodes.Director;

/** Stand-in for the 2D engine's density helper. */
public class ResolutionIndependent {
	public static float resolveSp(float v) {
		return v * Director.getInstance().getContext().getResources().getDisplayMetrics().scaledDensity;
	}
}
