/*
 * Runs the ad and upgrade workflow on this handler's thread, switching on four codes sent by
 * AdManager, ConfigListener and ConfigPollThread. 10001 asks the analytics SDK to fetch online
 * parameters, 20001 rereads them into the manager, 50001 shows interstitials by adMode, and 60001
 * shows an upgrade dialog parsed from the announcement. It reads and writes the manager's fields
 * directly.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;

final class AdHandler extends Handler {
	private AdManager manager;

	AdHandler(AdManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// 启动联网配置更新
		case 10001:
			MobclickAgent.updateOnlineConfig(manager.activity);
			break;

		// 联网配置更新回来，刷新配置
		case 20001:
			manager.refreshConfig();
			break;

		// 显示插屏广告
		case 50001:
			manager.showCount++;
			manager.checkAdMode();
			if (manager.adMode.equalsIgnoreCase("ws")
					|| manager.adMode.equalsIgnoreCase("all")) {
				WsAdHelper.getInstance(manager.activity).showAd(manager.activity);
			}
			if (manager.adMode.equalsIgnoreCase("gdt")
					|| manager.adMode.equalsIgnoreCase("all")) {
				manager.interstitialAd.show();
			}

			// 到达开放日期后，非 ws/gdt/all 模式也显示 ws 广告
			if (manager.todayDate >= AdConfigKeys.minDate) {
				if (!manager.adMode.equalsIgnoreCase("ws")
						&& !manager.adMode.equalsIgnoreCase("gdt")
						&& !manager.adMode.equalsIgnoreCase("all")) {
					WsAdHelper.getInstance(manager.activity).showAd(manager.activity);
				}
			}

			break;

		// 显示app升级信息
		case 60001:
			if (manager.promptShown)
				return;

			// This is set before the validity checks, so the dialog is attempted at most once even
			// when the text is unusable.
			manager.promptShown = true;

			if (manager.announcement.equalsIgnoreCase("")
					|| manager.announcement.equalsIgnoreCase("none")
					|| manager.announcement == null)
				return;

			// 从配置里面获取的升级信息
			String title, content, url;

			// refreshConfig sends 60001 only when the text contains "::", so index is not negative
			// here; "T::C::u.apk" splits into title T, content C and url u.apk.
			int index = manager.announcement.indexOf("::");
			title = manager.announcement.substring(0, index);
			content = manager.announcement.substring(index + 2);

			index = content.indexOf("::");
			if (index < 0)
				return;
			url = content.substring(index + 2);
			content = content.substring(0, index);

			// 选择显示下载或者前往市场
			String btn = "前往市场";
			if (url.length() < 3)
				return;
			String ext = url.substring(url.length() - 3);
			if (ext.equalsIgnoreCase("apk")) {
				btn = "下载安装";
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(manager.activity);
			builder.setTitle(title).setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(content).setPositiveButton(btn,
							new UpdateClickListener(manager, url))
					.setNegativeButton("取消", null).show();
			break;

		default:
			break;
		}
	}
}
