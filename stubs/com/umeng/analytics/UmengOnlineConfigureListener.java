package com.umeng.analytics;

import org.json.JSONObject;

/** Stand-in for the online-parameter SDK's listener: called when the parameters arrive. */
public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
