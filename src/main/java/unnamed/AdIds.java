package unnamed;

/** 广告ID */
public final class AdIds {

	/** 广告 SDK 的 appKey */
	public static String mobAppKey = "YOUR_APP_KEY";

	/** 广点通 appId */
	public static String gdtAppId = "YOUR_GDT_APP_ID";

	/** bannerId */
	public static String bannerPosId = "YOUR_BANNER_POS_ID";

	/** 插屏广告ID */
	public static String interstitialPosId = "YOUR_INTERSTITIAL_POS_ID";
}
