package com.wiyun.engine.utils;

/** Stand-in for the 2D engine's hook that decodes resources as they are read. */
public interface ResourceDecoder {
	byte[] decode(byte[] data);
}
