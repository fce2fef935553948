/*
 * Holds the state of one apk download. DownloadThread fills fileName, fileSize and downloaded, and
 * DownloadHandler reads fileName and activity when the result message arrives.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.io.File;

@SuppressLint("HandlerLeak")
public final class ApkDownloader {

	int fileSize = 0;
	int downloaded = 0;
	String url;
	String fileName;

	public ApkDownloader(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	/**
	 * Any exception while checking, such as one from a null name, is reported as false.
	 */
	public static boolean fileExists(String filename) {

		boolean result;
		try {
			File f = new File(filename);

			if (f.exists()) {
				result = true;
			} else {
				result = false;
			}

		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new DownloadHandler(this);
	Activity activity;

	// 发送下载结果：2 下载完成，-1 下载出错
	void notifyComplete(int result) {
		// The error text is attached to every result, but DownloadHandler reads it only for -1.
		Message msg = new Message();
		msg.what = result;
		msg.getData().putString("error", "下载失败");
		this.handler.sendMessage(msg);
	}
	
}
