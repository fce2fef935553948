package com.qq.e.ads;

/** Stand-in for the ad SDK's request. */
public class AdRequest {
	private int refresh;

	public void setRefresh(int seconds) {
		refresh = seconds;
	}
}
