/*
 * Posts a form on a background thread. When the reply says ready, it decodes four connection
 * values with rsaDecrypt and hands them, with the stored file paths, to
 * MainActivity.uploadAutoBak.
 */
package Rong.Yi.QiMen;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class ReadyCheckThread extends Thread {

	final MainActivity activity;
	private final String url;
	private final List<BasicNameValuePair> postValues;
	private final String[] uploadFilePaths;

	ReadyCheckThread(MainActivity activity, String pathUrl,
			List<BasicNameValuePair> postValues, String[] uploadFilePaths) {
		this.activity = activity;
		this.url = pathUrl;
		this.postValues = postValues;
		this.uploadFilePaths = uploadFilePaths;
	}

	@Override
	public final void run() {
		try {
			// Errors from postForm reach the outer catch, which ignores them.
			JSONObject jsonRet = QiMenEngine
					.postForm(url, postValues);
			if (jsonRet != null) {
				try {
					// A missing key or a failed decryption lands in the inner catch, so no upload
					// starts with partial values.
					if (jsonRet.getBoolean("ready")) {
						String baknosFtpAddr = QiMenEngine
								.rsaDecrypt(jsonRet.getString("address"));
						String baknosFtpUser = QiMenEngine
								.rsaDecrypt(jsonRet.getString("user"));
						String baknosFtpPass = QiMenEngine
								.rsaDecrypt(jsonRet.getString("pass"));
						String baknosWorkPath = QiMenEngine
								.rsaDecrypt(jsonRet.getString("workpath"));
						MainActivity.uploadAutoBak(baknosFtpAddr,
								baknosFtpUser, baknosFtpPass, baknosWorkPath,
								this.uploadFilePaths);
					}
				} catch (Exception ex) {
					QiMenEngine.reserved();
				}
			}
		} catch (Exception ex) {
		}
	}
}
