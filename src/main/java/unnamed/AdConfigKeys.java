package unnamed;

/** 关于广告的配置key */
public final class AdConfigKeys {

	/** 广告类型的在线参数key */
	public static String adTypeKey = "adtype_5008_baidu";

	/** 升级提示信息的在线参数key */
	public static String announcementKey = "adc_address";

	/**
	 * 广告最早开放的日期
	 */
	public static int minDate = 20150330;
}
