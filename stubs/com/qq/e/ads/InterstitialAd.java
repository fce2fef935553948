package com.qq.e.ads;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the ad SDK's interstitial: shows no ad and only logs what was asked. */
public class InterstitialAd {
	private final String posId;

	public InterstitialAd(Activity activity, String appId, String posId) {
		this.posId = posId;
	}

	public void loadAd() {
		Log.d("InterstitialAd", "loadAd " + posId);
	}

	public void show() {
		Log.d("InterstitialAd", "show " + posId);
	}
}
