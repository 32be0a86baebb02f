/*
 * Background step started by the download button. It posts the form to url, and when the JSON
 * reply has ready set true, it decrypts address, user, pass and workpath with
 * QiMenEngine.rsaDecrypt and hands them to downloadFiles. A null reply, ready false, a missing key
 * or any exception ends the thread with no message posted, so the dialog keeps its last status
 * text.
 */
package Rong.Yi.QiMen;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

final class DownloadThread extends Thread {
	private final String				url;
	private final List<NameValuePair>	params;
	private final String[]				localFiles;
	final AutoBackupDialog				owner;

	DownloadThread(AutoBackupDialog owner, String url,
			List<NameValuePair> params, String[] localFiles) {
		this.owner = owner;
		this.url = url;
		this.params = params;
		this.localFiles = localFiles;
	}

	@Override
	public final void run() {
		try {
			JSONObject downLoadData = QiMenEngine.postForm(url, params);
			if (downLoadData != null) {
				try {
					boolean ready = downLoadData.getBoolean("ready");
					if (ready) {
						String ip = QiMenEngine.rsaDecrypt(downLoadData
								.getString("address"));
						String user = QiMenEngine.rsaDecrypt(downLoadData
								.getString("user"));
						String pass = QiMenEngine.rsaDecrypt(downLoadData
								.getString("pass"));
						String dirPath = QiMenEngine.rsaDecrypt(downLoadData
								.getString("workpath"));
						// downloadFiles blocks this thread for the whole FTP session.
						owner.downloadFiles(ip, user, pass, dirPath, localFiles);
					}
				} catch (Exception e) {
					QiMenEngine.reserved();
				}
			}
		} catch (Exception e) {
		}
	}
}
