/*
 * Turns a download started in ManSoft's web view into a DownloadManager request, queued on the
 * activity's shared downloadManager.
 */
package Rong.Yi.QiMen;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

/**
 * Hands a download from ManSoft's web view to the download manager; ManSoft's receiver opens the
 * file when it is done.
 */
final class WebDownloadListener implements DownloadListener {
	final Context context;
	final ManSoft activity;

	WebDownloadListener(Context context, ManSoft activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setMimeType(mimetype);
		// guessFileName builds the name from the Content-Disposition header, the URL and the MIME
		// type; the same name is used as the notification title and the saved file's name.
		String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
		request.setTitle(fileName);
		// Saves into the Downloads folder under this app's own external files directory for the
		// given context.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
		activity.downloadManager.enqueue(request);
	}
}
