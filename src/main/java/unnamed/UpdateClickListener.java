/*
 * Handles the upgrade dialog's positive button: a url ending in apk, in any case, starts a
 * DownloadThread, and any other url is opened with ACTION_VIEW. The url has at least three
 * characters, because AdHandler returns before building the dialog otherwise.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** app 更新的点击事件 */
final class UpdateClickListener implements DialogInterface.OnClickListener {

	private AdManager manager;
	private final String url;

	UpdateClickListener(AdManager manager, String url) {
		this.manager = manager;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i;
		Uri u;

		// 地址是apk时直接下载更新，否则打开链接
		int len = url.length();
		String ext = url.substring(len - 3);
		if (ext.equalsIgnoreCase("apk")) {
			ApkDownloader downloader = new ApkDownloader(this.manager.activity, this.url);
			 DownloadThread downloadThread = new DownloadThread(downloader);
			 downloadThread.start();
		} else {
			u = Uri.parse(this.url);
			i = new Intent(Intent.ACTION_VIEW, u);
			this.manager.activity.startActivity(i);
		}
	}
}
