package com.wiyun.engine;

/** Stand-in for the 2D engine's base object: memory is the JVM's, so autoRelease only hands the object back. */
public class BaseObject {
	public BaseObject autoRelease() {
		return this;
	}
}
