/*
 * Robolectric tests of the ad and announcement jobs, run through the Play driver on the real
 * launcher activity. They cover the bottom banner, interstitials after level ends by ad mode and
 * device date, and online parameters read at start and on a handler poll. They also cover an
 * update announcement that downloads an APK from a local HTTP server and opens the installer, or
 * opens a link. Online parameters are seeded straight into MobclickAgent's preferences file, and
 * ad activity is detected from log lines.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.qq.e.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import lqh.china.samestar.GameJobsTest;
import lqh.china.samestar.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The ads, the online parameters and the update prompt, played from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

	/** The device's clock, which starts in 1970 here, set past AdConfigKeys.minDate. */
	static void datePastMinDate() {
		// 1.8e12 ms since the epoch; without this call a start shows no banner and interstitials
		// log nothing unless the ad type is "banner".
		SystemClock.setCurrentTimeMillis(1800000000000L);
	}

	static ViewGroup banner(Play p) {
		// The banner container is the content view's second child, after the GL view; it is null
		// when no banner was added.
		return (ViewGroup) ((ViewGroup) p.activity.findViewById(android.R.id.content)).getChildAt(1);
	}

	static SharedPreferences online() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MobclickAgent.PREFS, 0);
	}

	static boolean logged(String tag, String message) {
		// A prefix match on any log line under the tag.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
	}

	/** Serves body at /game.apk, with no length when length is 0, and announces it as an update. */
	static HttpServer announceApk(byte[] body, long length) throws IOException {
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			// With HttpServer, length 0 sends a chunked body of unannounced size, which the
			// failing-download test relies on.
			exchange.sendResponseHeaders(200, length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// An announcement is title, message and address joined by "::".
		online().edit().putString(AdConfigKeys.announcementKey, "New version::Fixes::http://127.0.0.1:"
				+ server.getAddress().getPort() + "/game.apk").commit();
		return server;
	}

	@Test
	public void aBannerShowsAtTheBottomAndAnInterstitialAtLossesAndEvenWins() {
		datePastMinDate();
		Play p = new Play();
		AdManager ads = p.board.adManager;
		ViewGroup banner = banner(p);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertTrue(logged("AdView", "fetchAd"));

		// The lost level shows one interstitial. The first win shows none and the second win one
		// more.
		int shown = ads.showCount;
		p.stage(1);
		p.endLevel(GameJobsTest.LOSE);
		assertEquals(shown + 1, ads.showCount);
		p.tapDialogButton(0);
		p.endLevel(GameJobsTest.WIN);
		assertEquals(2, p.board.level);
		assertEquals(shown + 1, ads.showCount);
		p.endLevel(GameJobsTest.WIN);
		assertEquals(3, p.board.level);
		assertEquals(shown + 2, ads.showCount);
	}

	@Test
	public void theBannerAndTheInterstitialFollowTheDateAndTheAdMode() {
		// Made before the clock is moved, so this start has no banner and its interstitial logs
		// nothing.
		AdManager ads = new Play().board.adManager;
		assertNull(banner(new Play()));
		ShadowLog.clear();
		ads.scheduleInterstitial();
		ShadowLooper.idleMainLooper();
		assertFalse(logged("WsAdHelper", "showAd") || logged("InterstitialAd", "show"));
		online().edit().putString(AdConfigKeys.adTypeKey, "banner").commit();
		assertTrue(banner(new Play()).getChildAt(0) instanceof AdView);

		datePastMinDate();
		ads = new Play().board.adManager;
		String[] modes = { "ws", "gdt", "all", "none" };
		// Each row gives whether the WS interstitial and the GDT interstitial log for that mode.
		// "none" still logs the WS one.
		boolean[][] shows = { { true, false }, { false, true }, { true, true }, { true, false } };
		for (int i = 0; i < modes.length; i++) {
			ShadowLog.clear();
			// The mode is set directly on the field, so no online poll is needed.
			ads.adMode = modes[i];
			ads.scheduleInterstitial();
			ShadowLooper.idleMainLooper();
			assertEquals(modes[i], shows[i][0], logged("WsAdHelper", "showAd"));
			assertEquals(modes[i], shows[i][1], logged("InterstitialAd", "show"));
		}
	}

	@Test
	public void onlineParametersArriveAtStartAndAtEachPoll() {
		online().edit().putString(AdConfigKeys.adTypeKey, "gdt").commit();
		AdManager ads = new Play().board.adManager;
		assertEquals("gdt", ads.adMode);
		assertEquals("", ads.announcement);

		online().edit().putString(AdConfigKeys.adTypeKey, "ws").putString(AdConfigKeys.announcementKey, "none").commit();
		// Message 10001 re-reads the online parameters, and the announcement "none" is kept as
		// plain text.
		ads.handler.sendEmptyMessage(10001);
		ShadowLooper.idleMainLooper();
		assertEquals("ws", ads.adMode);
		assertEquals("none", ads.announcement);
	}

	@Test
	public void anApkAnnouncementDownloadsItAndOpensTheInstallerOnce() throws Exception {
		byte[] apk = "a new build".getBytes("UTF-8");
		HttpServer server = announceApk(apk, apk.length);
		File file = new File("/sdcard/game.apk");
		new File("/sdcard/").mkdirs();
		// A 5-byte leftover at the download path must end up replaced by the full body.
		Files.write(file.toPath(), Arrays.copyOf(apk, 5));
		try {
			Play p = new Play();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			ShadowAlertDialog shown = Shadow.extract(dialog);
			assertEquals("New version", shown.getTitle().toString());
			assertEquals("Fixes", shown.getMessage().toString());
			Button download = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			assertEquals("下载安装", download.getText().toString());

			download.performClick();
			Intent started = null;
			// The download runs off the main thread, so the test sleeps and drains the main looper
			// up to 200 times, about 5 s, until the installer intent appears.
			for (int i = 0; i < 200 && started == null; i++) {
				Thread.sleep(25);
				ShadowLooper.idleMainLooper();
				started = shadowOf(p.activity).getNextStartedActivity();
			}
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(Uri.fromFile(file), started.getData());
			assertEquals("application/vnd.android.package-archive", started.getType());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

			// Message 20001 brings no second announcement dialog: the latest dialog is still the
			// first one.
			p.board.adManager.handler.sendEmptyMessage(20001);
			ShadowLooper.idleMainLooper();
			assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			server.stop(0);
			file.delete();
		}
	}

	@Test
	public void aDownloadThatFailsShowsAnErrorAndOpensNoInstaller() throws Exception {
		HttpServer server = announceApk("a new build".getBytes("UTF-8"), 0);
		try {
			Play p = new Play();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
				Thread.sleep(25);
				ShadowLooper.idleMainLooper();
			}
			assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(p.activity).getNextStartedActivity());
			// A failed download leaves no file behind.
			assertFalse(new File("/sdcard/game.apk").exists());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aLinkAnnouncementOpensTheLinkAndCancelClosesIt() {
		String link = "market://details?id=lqh.china.samestar";
		online().edit().putString(AdConfigKeys.announcementKey, "News::Read it::" + link).commit();
		Play p = new Play();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button dismisses the dialog and opens nothing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(p.activity).getNextStartedActivity());

		p = new Play();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button open = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("前往市场", open.getText().toString());
		open.performClick();
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(p.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(link), started.getData());

		// An announcement with no third part, or an empty one, shows no dialog.
		for (String noAddress : new String[] { "News::Read it", "News::Read it::" }) {
			online().edit().putString(AdConfigKeys.announcementKey, noAddress).commit();
			new Play();
			assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
