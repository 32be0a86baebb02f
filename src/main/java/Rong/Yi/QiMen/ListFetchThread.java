/*
 * Posts the query form to the dialog's serverUrl off the UI thread and sends back exactly one
 * message: 100 with the JSON reply, or -1 when the reply is null or the request throws.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

final class ListFetchThread extends Thread {
	final AutoBackupDialog			owner;
	private final List<NameValuePair>	params;

	ListFetchThread(AutoBackupDialog owner, List<NameValuePair> params) {
		this.owner = owner;
		this.params = params;
	}

	@Override
	public final void run() {
		String url = owner.serverUrl;
		Message msg = new Message();
		try {
			JSONObject serverData = QiMenEngine.postForm(url, params);
			if (serverData != null) {
				msg.obj = serverData;
				msg.what = 100;
			} else
				msg.what = -1;
		} catch (Exception e) {
			msg.what = -1;
			QiMenEngine.reserved();
		} finally {
			// The message is sent from finally, so the waiting text is replaced on every path.
			owner.handler.sendMessage(msg);
		}
	}
}
