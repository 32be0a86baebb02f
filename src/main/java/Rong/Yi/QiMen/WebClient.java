/*
 * Ties ManSoft's web view to the activity, keeping navigation in place and syncing the activity's
 * address field, buttons and history after each load.
 */
package Rong.Yi.QiMen;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside ManSoft's web view; a finished page updates the address, the buttons and the
 * history.
 */
final class WebClient extends WebViewClient {
	final ManSoft activity;

	WebClient(ManSoft activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps the link in this view instead of handing
		// it to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.urlEdit.setText(url);
		activity.updateNavButtons();
		activity.addHistory(view.getTitle(), url);
	}
}
