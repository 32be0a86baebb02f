/*
 * Starts a download for the name shown in the list box. It builds the two local database paths
 * under MainActivity.dataDir, the PrepDownAutoBak URL, and a form with device, account, app
 * details and the chosen dirname, then runs DownloadThread. A null or empty name does nothing.
 */
package Rong.Yi.QiMen;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class StartDownloadClickListener implements View.OnClickListener {
	final AutoBackupDialog	owner;

	StartDownloadClickListener(AutoBackupDialog dlg) {
		owner = dlg;
	}

	@Override
	public final void onClick(View v) {
		AutoBackupDialog dlg = owner;
		String dirname = dlg.listView.getText();
		if (dirname != null && dirname.length() > 0) {
			// downloadFiles fetches these two paths in this order, asking the server for each by
			// its last path segment.
			String[] localFiles = new String[] { "", "" };
			localFiles[0] = MainActivity.dataDir + "/" + DbConstants.DB_NAME;
			localFiles[1] = MainActivity.dataDir + "/"
					+ DbConstants.DB_SYS_NAME;
			String requestUrl = QiMenEngine.datePrefix
					+ "RongYi/PrepDownAutoBak";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("device", "android"));
			nameValuePairs.add(new BasicNameValuePair("hardinfo",
					MainActivity.appTag));
			nameValuePairs.add(new BasicNameValuePair("user",
					QiMenEngine.accountName));
			nameValuePairs.add(new BasicNameValuePair("soft",
					QiMenEngine.appTag));
			nameValuePairs.add(new BasicNameValuePair("ver", ""
					+ QiMenEngine.yearCode));
			nameValuePairs.add(new BasicNameValuePair("dirname", dirname));
			Thread t = new DownloadThread(dlg, requestUrl, nameValuePairs,
					localFiles);
			t.start();
		}
	}
}
