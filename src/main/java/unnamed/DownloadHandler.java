/*
 * Receives DownloadThread's result on this handler's thread: 2 launches the package installer on
 * the saved file, and -1 shows the attached error as a long toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

final class DownloadHandler extends Handler{
	private ApkDownloader downloader;

	DownloadHandler(ApkDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void handleMessage(Message msg) {
		// If the current thread is interrupted, both actions are skipped; every code still reaches
		// the base handler.
		if (!Thread.currentThread().isInterrupted()) {
			switch (msg.what) {
			case 2:
				// 打开下载好的apk进行安装
				Activity activity = downloader.activity;
				String fileName = downloader.fileName;
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(fileName)),
						"application/vnd.android.package-archive");
				// This needs fileName to hold the full /sdcard path, which DownloadThread sets
				// before it ever sends 2.
				activity.startActivity(intent);
				break;

			case -1:
				String error = msg.getData().getString("error");
				Toast.makeText(downloader.activity, error, Toast.LENGTH_LONG).show();
				break;
			}
		}
		super.handleMessage(msg);
	}
}
