package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the online-parameter SDK. The parameters that its server would serve are kept in the
 * app's SharedPreferences file "online_config" (string values), where a tester sets them.
 */
public class MobclickAgent {
	public static final String PREFS = "online_config";
	private static UmengOnlineConfigureListener listener;

	/** Reads the parameters and hands them to the listener later, on the main thread, as a reply would come. */
	public static void updateOnlineConfig(Context context) {
		final JSONObject data = new JSONObject();
		for (Map.Entry<String, ?> e : context.getSharedPreferences(PREFS, 0).getAll().entrySet()) {
			try {
				data.put(e.getKey(), String.valueOf(e.getValue()));
			} catch (org.json.JSONException ex) {
				throw new RuntimeException(ex);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDataReceived(data);
				}
			}
		});
	}

	public static String getConfigParams(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		return prefs.getString(key, "");
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
		listener = l;
	}
}
