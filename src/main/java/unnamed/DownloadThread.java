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

	private ApkDownloader App;

	DownloadThread(ApkDownloader App) {
		this.App = App;
	}

	@Override
	@SuppressLint({ "SdCardPath", "HandlerLeak" })
	public final void run() {
		ApkDownloader m = App;
		try {
			String url = m.url;
			int end = url.lastIndexOf("/");
			m.fileName = url.substring(end + 1);

			// 地址里没有apk文件名时，按当前时间生成一个
			if (m.fileName.lastIndexOf(".apk") <= 0) {
				Time ti = new Time();
				ti.setToNow();
				int yearMonth = ti.year * 10000 + (ti.month + 1) * 100;

				int totalDate = yearMonth + ti.monthDay;
				int hourMinute = ti.hour * 10000 + ti.minute * 100;
				int totalTime = hourMinute + ti.second;

				String fn = "d" + totalDate + "_" + totalTime + ".apk";

				m.fileName = fn;
			}

			URL downLoadUrl = new URL(url);
			URLConnection connection = downLoadUrl.openConnection();
			connection.connect();

			InputStream in = connection.getInputStream();
			m.fileSize = connection.getContentLength();

			if (m.fileSize <= 0)
				throw new RuntimeException("无法获知文件大小 ");
			if (in == null)
				throw new RuntimeException("stream is null");

			m.fileName = "/sdcard/" + m.fileName;

			boolean exist = m.fileExists(m.fileName)
					&& new File(m.fileName).length() == m.fileSize;
			if (!exist) {
				FileOutputStream fos = new FileOutputStream(m.fileName);
				byte[] buf = new byte[1024];
				int len;
				m.downloaded = 0;

				while ((len = in.read(buf)) != -1) {
					fos.write(buf, 0, len);
					m.downloaded += len;
				}
				fos.close();

				m.notifyComplete(2);

				try {
					in.close();
				} catch (Exception e) {
					Log.e("tag", "error: " + e.getMessage(), e);
				}

			} else {
				m.notifyComplete(2);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// 下载出错时删除不完整的文件并通知出错
			e.printStackTrace();
			new File(m.fileName).delete();
			m.notifyComplete(-1);
		}

	}
}
