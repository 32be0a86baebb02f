/*
 * Background thread that posts device and app details as form fields to the update URL. A JSON
 * reply is handed to QMUpdateManager.applyUpdateInfo.
 */
package Rong.Yi.QiMen;

import android.os.Build;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class UpdateCheckThread extends Thread {
	final QMUpdateManager manager; 
	private final String url;


	UpdateCheckThread(QMUpdateManager updateManager, String updateUrl) {
		this.manager = updateManager;
		this.url = updateUrl;
	}

	public final void run() {
		JSONObject json = null;
		try {
			// sysver is built from Build.MODEL, Build.VERSION.SDK and Build.VERSION.RELEASE joined
			// by commas.
			StringBuilder sysInfo = new StringBuilder();
			sysInfo.append(android.os.Build.MODEL);
			sysInfo.append(",");
			sysInfo.append(android.os.Build.VERSION.SDK);
			sysInfo.append(",");
			sysInfo.append(android.os.Build.VERSION.RELEASE);

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("device", "android"));
			nameValuePairs.add(new BasicNameValuePair("hardInfo", this.manager.hardInfo));
			nameValuePairs.add(new BasicNameValuePair("sysver", sysInfo.toString()));
			nameValuePairs.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
			// ver is sent as the decimal text of QiMenEngine.yearCode.
			nameValuePairs.add(new BasicNameValuePair("ver", "" + QiMenEngine.yearCode));
			
			json=QiMenEngine.postForm(url, nameValuePairs);
			// A null reply means there is nothing to apply. Exceptions from the request or from
			// applying the reply go to QiMenEngine.reserved, and the thread ends.
			if (json == null) {
				return;
			}
			QMUpdateManager.applyUpdateInfo(json);
		} catch (Exception e){
			QiMenEngine.reserved();
		}
	}

}
