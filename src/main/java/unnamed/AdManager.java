/*
 * Drives ads and an upgrade prompt from Umeng online parameters. The constructor computes
 * todayDate, loads the ws and interstitial ads, registers ConfigListener, applies the current
 * parameters through refreshConfig and starts ConfigPollThread. After that, each poll or config
 * callback becomes a message to AdHandler, which calls back into refreshConfig or shows ads. The
 * banner is attached to the activity's content once, and adMode and announcement are rewritten on
 * each refresh.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;
import com.qq.e.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public final class AdManager {

	/** 在线参数下发的升级提示，格式：标题::内容::地址 */
	public String announcement = "";

	/** 广告模式 banner/ws/gdt/all */
	String adMode = "none";

	/** 当前日期，如20131201 */
	public int todayDate = 20130303;

	public Activity activity;
	private AdView bannerAd;
	private FrameLayout bannerContainer;
	private boolean bannerShown = false;
	@SuppressLint("HandlerLeak")
	public Handler handler = new AdHandler(this);
	private ConfigPollThread configThread;
	int showCount = 0;
	InterstitialAd interstitialAd;

	/**
	 * AdHandler sets this on the first 60001, so later refreshes that resend the message for an
	 * announcement containing "::" show nothing more.
	 */
	boolean promptShown = false;

	public void refreshConfig() {

		// 读取友盟在线参数
		this.announcement = MobclickAgent.getConfigParams(activity,
				AdConfigKeys.announcementKey);
		this.adMode = MobclickAgent.getConfigParams(activity,
				AdConfigKeys.adTypeKey);

		Log.d("PubAdidConfig", "XXXX:" + AdConfigKeys.announcementKey
				+ " = " + this.announcement);
		Log.d("PubAdidConfig", "XXXX:" + AdConfigKeys.adTypeKey
				+ " = " + this.adMode);

		// 指定的广告模式或到达开放日期后显示横幅广告
		if (this.adMode.equalsIgnoreCase("banner")
				|| this.adMode.equalsIgnoreCase("ws")
				|| this.adMode.equalsIgnoreCase("gdt")
				|| this.adMode.equalsIgnoreCase("all")
				|| this.todayDate >= AdConfigKeys.minDate) {
			// bannerShown keeps later refreshes from adding a second banner container and from
			// scheduling another interstitial; the first qualifying refresh does both.
			if (!this.bannerShown) {
				scheduleInterstitial();

				this.bannerAd = new AdView(activity, AdSize.BANNER,
						AdIds.gdtAppId, AdIds.bannerPosId);
				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

				// 创建一个FrameLayout
				this.bannerContainer = new FrameLayout(activity);

				// 将FrameLayout添加到当前Activity布局上
				activity.addContentView(this.bannerContainer, flp);
				FrameLayout.LayoutParams bl = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				bl.gravity = Gravity.CENTER_HORIZONTAL;

				// 将广告条水平居中加入到FrameLayout当中
				this.bannerContainer.addView(this.bannerAd, bl);

				// 开始轮播
				AdRequest ar = new AdRequest();
				ar.setRefresh(31);// 设置计时广告刷新
				bannerAd.fetchAd(ar);

				this.bannerShown = true;

			}
		}

		if (announcement.contains("::")) {
			this.handler.sendEmptyMessage(60001);
		}
	}

	public void checkAdMode() {
		if (!this.adMode.equalsIgnoreCase("ws")
				&& !this.adMode.equalsIgnoreCase("gdt")) {
			this.adMode.equalsIgnoreCase("all");
		}
	}

	public AdManager(Activity activity, int slipTime) {
		this.activity = activity;

		// 当前时间
		{
			Time now = new Time();
			now.setToNow();

			// Time.month is zero-based, hence the +1: April 2 2015 gives 2015*10000 + 4*100 + 2 =
			// 20150402, which can be compared with AdConfigKeys.minDate.
			int yearMonth = now.year * 10000 + (now.month + 1) * 100;
			this.todayDate = yearMonth + now.monthDay;
		}

		WsAdHelper.init(AdIds.mobAppKey, "360", this.activity);
		WsAdHelper.getInstance(this.activity).loadAd(this.activity);

		// This is assigned before refreshConfig runs, because the 50001 message that refreshConfig
		// may queue calls interstitialAd.show().
		interstitialAd = new InterstitialAd(this.activity, AdIds.gdtAppId,
				AdIds.interstitialPosId);
		interstitialAd.loadAd();
		{
			// 打开友盟在线参数配置功能设置
			MobclickAgent.updateOnlineConfig(activity);
			MobclickAgent
					.setOnlineConfigureListener(new ConfigListener(this));
		}

		// Applies the parameters available now rather than waiting for the first ConfigListener
		// callback or poll.
		refreshConfig();

		// 每隔一段时间，更新一次
		this.configThread = new ConfigPollThread(this);
		this.configThread.start();

		this.checkAdMode();
	}

	public void scheduleInterstitial() {
		this.handler.sendEmptyMessage(50001);
	}
}
