/*
 * Mirrors the WebView's load progress onto ManSoft's progress bar.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows ManSoft's page loading progress in its progress bar.
 */
final class ChromeClient extends WebChromeClient {
	final ManSoft activity;

	ChromeClient(ManSoft activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		// The bar hides at 100 and shows again as soon as a later load reports less than 100.
		activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
