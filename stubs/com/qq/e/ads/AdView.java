package com.qq.e.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/** Stand-in for the ad SDK's banner view: shows no ad and only logs what was asked. */
public class AdView extends View {
	private final String posId;

	public AdView(Activity activity, AdSize size, String appId, String posId) {
		super(activity);
		this.posId = posId;
	}

	public void fetchAd(AdRequest request) {
		Log.d("AdView", "fetchAd " + posId);
	}
}
