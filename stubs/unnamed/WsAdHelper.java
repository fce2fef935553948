package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Stand-in for the outside ad helper: shows no ad and only logs what was asked. */
public class WsAdHelper {
	private static WsAdHelper instance;

	public static void init(String appKey, String channel, Context context) {
		Log.d("WsAdHelper", "init " + appKey + " " + channel);
	}

	public static WsAdHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WsAdHelper();
		}
		return instance;
	}

	public void loadAd(Activity activity) {
		Log.d("WsAdHelper", "loadAd");
	}

	public void showAd(Activity activity) {
		Log.d("WsAdHelper", "showAd");
	}
}
