/*
 * Posts the given form on a background thread and, if the server lists automatic backups, signals
 * the main UI handler with message code 4.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class AutoBakCheckThread extends Thread {

	final MainActivity activity;
	private final String url;
	private final List<BasicNameValuePair> postValues;

	AutoBakCheckThread(MainActivity activity, String pathUrl,
			List<BasicNameValuePair> postValues) {
		this.activity = activity;
		this.url = pathUrl;
		this.postValues = postValues;
	}

	@Override
	public final void run() {
		new Message();
		try {
			JSONObject jsonRet = QiMenEngine
					.postForm(url, postValues);
			// A reply without an autobaklist key throws, which skips both the message and the
			// unlock below.
			if (jsonRet != null
					&& jsonRet.getJSONArray("autobaklist").length() > 0)
				MainActivity.uiHandler
						.sendEmptyMessage(4);
			MainActivity.settings.locked = false;
		} catch (Exception ex) {
			QiMenEngine.reserved();
		}
	}
}
