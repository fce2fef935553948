/*
 * Turns each Umeng online-config callback into message 20001, so that AdManager.refreshConfig runs
 * on AdHandler's thread.
 */
package unnamed;

import com.umeng.analytics.UmengOnlineConfigureListener;

import org.json.JSONObject;

final class ConfigListener implements UmengOnlineConfigureListener {

	private AdManager manager;

	ConfigListener(AdManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onDataReceived(JSONObject data) {
		this.manager.handler.sendEmptyMessage(20001);
	}
}
