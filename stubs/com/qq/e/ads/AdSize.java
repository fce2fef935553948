package com.qq.e.ads;

/** Stand-in for the ad SDK's ad size. */
public enum AdSize {
	BANNER
}
