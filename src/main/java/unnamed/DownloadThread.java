/*
 * Downloads the update apk on its own thread into /sdcard and reports 2 or -1 through
 * ApkDownloader.notifyComplete. The transfer is skipped when a file of the same name already has
 * the length the server reports.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;

final class DownloadThread extends Thread {

	private ApkDownloader downloader;

	DownloadThread(ApkDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	@SuppressLint({ "SdCardPath", "HandlerLeak" })
	public final void run() {
		try {
			String url = downloader.url;
			int end = url.lastIndexOf("/");
			downloader.fileName = url.substring(end + 1);

			// 地址里没有apk文件名时，按当前时间生成一个
			if (downloader.fileName.lastIndexOf(".apk") <= 0) {
				Time ti = new Time();
				ti.setToNow();
				int yearMonth = ti.year * 10000 + (ti.month + 1) * 100;

				int totalDate = yearMonth + ti.monthDay;
				int hourMinute = ti.hour * 10000 + ti.minute * 100;
				int totalTime = hourMinute + ti.second;

				String fn = "d" + totalDate + "_" + totalTime + ".apk";

				downloader.fileName = fn;
			}

			URL downLoadUrl = new URL(url);
			URLConnection connection = downLoadUrl.openConnection();
			connection.connect();

			InputStream in = connection.getInputStream();
			downloader.fileSize = connection.getContentLength();

			// A missing or zero content length aborts the download, because the size is needed for
			// the existing-file comparison below.
			if (downloader.fileSize <= 0)
				throw new RuntimeException("无法获知文件大小 ");
			if (in == null)
				throw new RuntimeException("stream is null");

			downloader.fileName = "/sdcard/" + downloader.fileName;

			boolean exist = ApkDownloader.fileExists(downloader.fileName)
					&& new File(downloader.fileName).length() == downloader.fileSize;
			if (!exist) {
				FileOutputStream fos = new FileOutputStream(downloader.fileName);
				byte[] buf = new byte[1024];
				int len;
				downloader.downloaded = 0;

				while ((len = in.read(buf)) != -1) {
					fos.write(buf, 0, len);
					downloader.downloaded += len;
				}
				fos.close();

				// Success is reported before the input stream is closed; a failure to close is
				// only logged.
				downloader.notifyComplete(2);

				try {
					in.close();
				} catch (Exception e) {
					Log.e("tag", "error: " + e.getMessage(), e);
				}

			} else {
				downloader.notifyComplete(2);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// 下载出错时删除不完整的文件并通知出错
			e.printStackTrace();
			// Deletes whatever file has this name; if the failure came before the /sdcard prefix
			// was added, this is the bare name.
			new File(downloader.fileName).delete();
			downloader.notifyComplete(-1);
		}

	}
}
