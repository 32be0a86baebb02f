/*
 * Backs up four local files, the preferences XML and three database files, to an FTP server and
 * restores them from it. The server's address and login come from a web service. Button handlers
 * start worker threads that carry this activity and parameters naming the device, hardware tag,
 * user, app tag and yearCode, and progress is reported as Message codes to handler.
 * handleUploadPrepared and handleDownloadPrepared take the service's JSON reply and start threads
 * for uploadFiles or downloadFiles. Both FTP methods post a final code, 102 or 103. The back key
 * and the OK button both log off and finish.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class YunActivity extends Activity {
	ListBox historyBox;
	EditText logView;
	Button saveButton, downloadButton, deleteButton;
	Resources resources;
	String userName = "";
	/**
	 * Local data directory read from MainActivity.dataDir when the activity is built; the three
	 * database paths are formed under it.
	 */
	final String baseUrl = MainActivity.dataDir;

	/* package */Handler handler = new YunMessageHandler(this);

	/**
	 * Starts the log-off request and finishes at once, without waiting for any reply.
	 */
	private void logOff() {
		String url = QiMenEngine.datePrefix + "Account/AppLogOff";
		new YunRequestThread(this, url).start();
		finish();
	}

	public void OnClickOk(View v) {
		logOff();
	}

	/**
	 * Message 1011 goes to the handler before the fetch thread starts.
	 */
	@SuppressWarnings("unused")
	public void OnGetYunHistory(View v) {
		String url = QiMenEngine.datePrefix + "RongYi/GetYunHistory";
		handler.sendEmptyMessage(1011);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("device", "android"));
		params.add(new BasicNameValuePair("hardInfo", MainActivity.appTag));
		params.add(new BasicNameValuePair("user", userName));
		params.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
		params.add(new BasicNameValuePair("ver", "" + QiMenEngine.yearCode));

		new YunHistoryFetchThread(this, url, params).start();
	}

	public void OnYunDelHistory(View v) {// 删除历史
		String fp = historyBox.getText();
		// Only text of ten or more characters counts as a history entry; null or shorter text does
		// nothing.
		if (fp != null && fp.length() >= 10) {
			// Reverses the display form that refreshHistory builds: "YYYY-MM-DD hh:mm:ss" becomes
			// "DYYYY-MM-DDThh_mm_ss".
			String delName = "D" + fp.replace(":", "_").replace(" ", "T");
			Message msg1 = new Message();
			msg1.obj= delName;
			msg1.what = 1102;
			String url = QiMenEngine.datePrefix + "RongYi/DelYunHistory";
			deleteButton.setEnabled(false);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("device", "android"));
			params.add(new BasicNameValuePair("hardInfo", MainActivity.appTag));
			params.add(new BasicNameValuePair("user", userName));
			params.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
			params.add(new BasicNameValuePair("ver", "" + QiMenEngine.yearCode));
			params.add(new BasicNameValuePair("delname", "" + delName));
			new YunDeleteThread(this, url, params, msg1).start();
		}
	}

	public void OnYunDown(View v) {
		String fp = historyBox.getText();
		if (fp != null && fp.length() >= 10) {
			// Nothing is downloaded here; the transfer starts only if the user confirms through
			// DownloadConfirmListener with the selected text fp.
			DialogInterface.OnClickListener listener = new DownloadConfirmListener(this, fp);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(resources.getString(R.string.alert_title)).setMessage(resources.getString(R.string.yun_history_alert))
					.setPositiveButton(resources.getString(R.string.btnok), listener)
					.setNegativeButton(resources.getString(R.string.cancel), null);
			builder.show();
		}
	}

	public void OnYunSave(View v) {// 保存到云端
		// Disabled before the request is sent; handleUploadPrepared enables it again only when the
		// reply is null or cannot be read.
		saveButton.setEnabled(false);
		String url = QiMenEngine.datePrefix + "RongYi/PrepareUp";

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("device", "android"));
		params.add(new BasicNameValuePair("hardinfo", MainActivity.appTag));
		params.add(new BasicNameValuePair("user", userName));
		params.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
		params.add(new BasicNameValuePair("ver", "" + QiMenEngine.yearCode));

		Message msg = new Message();
		msg.what = 100;

		new YunSendMessageThread(this, msg, url, params).start();
	}

	/**
	 * Places the selection at the current end and then appends the text plus a newline, so each
	 * entry is on its own line.
	 */
	public final void appendLog(String s1) {
		logView.setSelection(logView.getText().length(), logView.getText().length());
		logView.getText().append(s1 + "\n");
	}

	/**
	 * Uploads every non-empty path into workPath under its last path segment. It posts 1000 after
	 * connecting, 1001 after login, and for each file 1002 before the transfer and 1003 or 1004
	 * after it. A failed login posts 1008, and a failed directory change returns without a code of
	 * its own. Any exception posts 1009 with the timeout text. In every case the client is
	 * disconnected and 102 is posted last. fileNames must be at least as long as filePath.
	 */
	public final void uploadFiles(String address, String user, String pass, String workPath, String[] filePath, String[] fileNames) {
		FTPClient client = new FTPClient();
		InetAddress hostAddr;
		try {
			hostAddr = InetAddress.getByName(address);
			client.connect(hostAddr);// 打开连接

			handler.sendEmptyMessage(1000);

			boolean bRet = client.login(user, pass);// 登录
			int replyCode = client.getReplyCode();
			// Login succeeds only if login returns true and the reply code is in the 2xx range.
			if (!bRet || !FTPReply.isPositiveCompletion(replyCode)) {
				handler.sendEmptyMessage(1008);
				return;
			}

			handler.sendEmptyMessage(1001);

			client.setFileType(FTP.BINARY_FILE_TYPE);
			client.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
			client.setControlEncoding("UTF-8");// 设置编码

			// Passive mode makes the client open the data connections to the server.
			client.enterLocalPassiveMode();

			if (!client.changeWorkingDirectory(workPath)) {// 更改路径
				return;
			}

			for (int i = 0; i < filePath.length; i++) {
				if (filePath[i].isEmpty())
					continue;

				// With no slash, lastIndexOf gives -1 and the whole path is used as the remote
				// name.
				int index = filePath[i].lastIndexOf("/");
				String uploadFilePath = filePath[i];
				String remoteFileName = filePath[i].substring(index + 1);

				File fileEntry = new File(uploadFilePath);
				// A path whose local file does not exist is skipped without any message.
				if (fileEntry.exists()) {
					FileInputStream inputStream = new FileInputStream(fileEntry);
					Message msg_1002 = new Message();
					msg_1002.what = 1002;
					msg_1002.obj = fileNames[i];
					handler.sendMessage(msg_1002);

					if (client.storeFile(remoteFileName, inputStream)) {// 发送文件
						Message msg_1003 = new Message();
						msg_1003.what = 1003;
						msg_1003.obj = fileNames[i];
						handler.sendMessage(msg_1003);
					} else {
						Message msg_1004 = new Message();
						msg_1004.what = 1004;
						msg_1004.obj = fileNames[i];
						handler.sendMessage(msg_1004);
					}
				}
			}
		} catch (Exception e) {
			QiMenEngine.reserved();
			Message msg_timeout = new Message();
			msg_timeout.what = 1009;
			msg_timeout.obj = resources.getString(R.string.net_timeout);
			handler.sendMessage(msg_timeout);
		} finally {
			try {
				client.disconnect();
			} catch (IOException e) {
				QiMenEngine.reserved();
			}

			handler.sendEmptyMessage(102);
		}
	}

	/**
	 * Turns each server name into a display time. D is dropped and _ and T become -, so
	 * "DYYYY-MM-DDThh_mm_ss" splits into six numbers. A name that is malformed throws, which
	 * leaves the box cleared and empty. An empty array also leaves the box empty, with no
	 * selection set.
	 */
	public final void refreshHistory(JSONArray jsonArray) {
		try {// 刷新历史
			historyBox.clear();
			String[] items = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				String fileName = jsonArray.getString(i);
				fileName = fileName.replace("_", "-").replace("T", "-").replace("D", "");
				String[] parts = fileName.split("-");

				int year = Integer.parseInt(parts[0]);
				int month = Integer.parseInt(parts[1]);
				int day = Integer.parseInt(parts[2]);
				int hour = Integer.parseInt(parts[3]);
				int minute = Integer.parseInt(parts[4]);
				int second = Integer.parseInt(parts[5]);
				SimpleDateTime dt1 = new SimpleDateTime(year, month, day, hour, minute, second);
				String desc = dt1.toDateTimeString();

				items[i] = desc;
			}
			if (items.length > 0) {
				historyBox.setItems(items);
				historyBox.setSelectedIndex(0);// 设置默认索引
			}
		} catch (Exception e) {
			QiMenEngine.reserved();
		}
	}

	/**
	 * A null reply enables save again and logs a network failure. Otherwise the four checkboxes
	 * choose which fixed slots are sent: preferences, history database, XY database and note
	 * database. Unchecked slots hold empty strings, which uploadFiles skips. A reply with "ready"
	 * true has its address, user, pass and workpath each passed through QiMenEngine.rsaDecrypt
	 * before the upload thread starts. A reply without it has its msg logged, and save stays
	 * disabled.
	 */
	public final void handleUploadPrepared(JSONObject json) {
		if (json == null) {
			saveButton.setEnabled(true);
			appendLog(resources.getString(R.string.yun_up_failed_net_error));
		} else {
			saveButton.setEnabled(false);
			CheckBox yunMySetup = (CheckBox) findViewById(R.id.yunMySetup);
			CheckBox yunMyHistory = (CheckBox) findViewById(R.id.yunMyHistory);
			CheckBox yunMyXY = (CheckBox) findViewById(R.id.yunMyXY);
			CheckBox yunMyNote = (CheckBox) findViewById(R.id.yunMyNote);

			String[] filePath = new String[4];
			String[] fileNames = new String[4];
			// The parent of getFilesDir is the app's data directory, which holds shared_prefs.
			String basePath = this.getFilesDir().getParent().toString();
			if (yunMySetup.isChecked()) {
				filePath[0] = basePath + "/shared_prefs/rongqm.xml";
				fileNames[0] = resources.getString(R.string.yun_bak_optioncfg);
				// Runs before the upload thread starts, so anything it writes is already on disk
				// when the file is sent.
				MainActivity.saveSettings(MainActivity.instance);
			} else {
				filePath[0] = "";
				fileNames[0] = "";
			}
			if (yunMyHistory.isChecked()) {
				filePath[1] = baseUrl + "/" + DbConstants.DB_NAME;
				fileNames[1] = resources.getString(R.string.yun_bak_history);
			} else {
				filePath[1] = "";
				fileNames[1] = "";
			}
			if (yunMyXY.isChecked()) {
				filePath[2] = baseUrl + "/" + DbConstants.DB_SYS_NAME;
				fileNames[2] = resources.getString(R.string.yun_bak_diyxy);
			} else {
				filePath[2] = "";
				fileNames[2] = "";
			}
			if (yunMyNote.isChecked()) {
				filePath[3] = baseUrl + "/" + DbConstants.NOTE_DB_NAME;
				fileNames[3] = resources.getString(R.string.yun_bak_note);
			} else {
				filePath[3] = "";
				fileNames[3] = "";
			}
			try {
				boolean bPrepared = json.getBoolean("ready");
				if (bPrepared) {
					String address = QiMenEngine.rsaDecrypt(json.getString("address"));
					String user = QiMenEngine.rsaDecrypt(json.getString("user"));
					String pass = QiMenEngine.rsaDecrypt(json.getString("pass"));
					String workPath = QiMenEngine.rsaDecrypt(json.getString("workpath"));

					new YunUploadThread(this, address, user, pass, workPath, filePath, fileNames).start();
				} else {
					saveButton.setEnabled(false);
					String msg = resources.getString(R.string.yun_up_failed) + json.getString("msg");
					appendLog(msg);
				}
			} catch (Exception e) {
				saveButton.setEnabled(true);
				appendLog(resources.getString(R.string.yun_up_failed) + e.toString());
				QiMenEngine.reserved();
			}
		}
	}

	/**
	 * Works like uploadFiles, but per file it posts 1005 before the transfer and 1006 or 1007
	 * after it; the remote name is the last segment of the local path. Unlike the upload, a failed
	 * directory change does not stop the loop, and an exception posts no code of its own. After
	 * disconnecting, 103 is always posted last.
	 */
	public final void downloadFiles(String address, String user, String pass, String workPath, String[] filePath, String[] fileNames) {
		FTPClient client = new FTPClient();
		InetAddress hostAddr;
		try {
			hostAddr = InetAddress.getByName(address);
			client.connect(hostAddr);// 打开连接

			handler.sendEmptyMessage(1000);

			boolean bRet = client.login(user, pass);// 登录
			int replyCode = client.getReplyCode();
			if (!bRet || !FTPReply.isPositiveCompletion(replyCode)) {
				handler.sendEmptyMessage(1008);
				return;
			}

			handler.sendEmptyMessage(1001);

			client.setFileType(FTP.BINARY_FILE_TYPE);
			bRet = client.changeWorkingDirectory(workPath);// 更改路径
			client.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
			client.setControlEncoding("UTF-8");// 设置编码

			client.enterLocalPassiveMode();

			for (int i = 0; i < filePath.length; i++) {
				if (filePath[i].isEmpty())
					continue;

				String dl = filePath[i];

				File fileEntry = new File(filePath[i]);
				// The download is written to a temporary file beside the local one, which replaces
				// it only after the transfer succeeds.
				File tempEntry = new File(filePath[i] + ".tmp");
				FileOutputStream targetStream = new FileOutputStream(tempEntry);
				int index = dl.lastIndexOf("/");
				Message msg_1005 = new Message();
				msg_1005.what = 1005;
				msg_1005.obj = fileNames[i];
				handler.sendMessage(msg_1005);
				boolean bGot;
				try {
					bGot = client.retrieveFile(dl.substring(index + 1), targetStream);// 下载文件
				} finally {
					targetStream.close();
				}
				// The local file is replaced only when both the transfer and the rename succeed;
				// otherwise the temporary file is deleted and 1007 is posted.
				if (bGot && tempEntry.renameTo(fileEntry)) {
					Message msg_1006 = new Message();
					msg_1006.what = 1006;
					msg_1006.obj = fileNames[i];
					handler.sendMessage(msg_1006);

					if (dl.endsWith("shared_prefs/" + "rongqm.xml")) {// 配置文件
						// The preferences in memory are read again from the restored file first.
						getSharedPreferences("rongqm", MODE_MULTI_PROCESS);
						MainActivity.loadSettings(MainActivity.instance);
					}
				} else {
					tempEntry.delete();
					Message msg_1007 = new Message();
					msg_1007.what = 1007;
					msg_1007.obj = fileNames[i];
					handler.sendMessage(msg_1007);
				}
			}
		} catch (Exception e) {
			QiMenEngine.reserved();
		} finally {
			try {
				client.disconnect();
			} catch (IOException e) {
				QiMenEngine.reserved();
			}
			handler.sendEmptyMessage(103);
		}
	}

	/**
	 * Uses the same slot layout as handleUploadPrepared, but there is no "ready" flag, so any
	 * non-null reply is taken directly as the server details. If the selection is not a history
	 * entry, it returns early and leaves the download button disabled. Settings are not saved
	 * first.
	 */
	public final void handleDownloadPrepared(JSONObject json) {
		if (json == null) {
			downloadButton.setEnabled(true);
		} else {
			downloadButton.setEnabled(false);
			String fp = historyBox.getText();
			if (fp == null || fp.length() < 10)
				return;
			CheckBox yunMySetup = (CheckBox) findViewById(R.id.yunMySetup);
			CheckBox yunMyHistory = (CheckBox) findViewById(R.id.yunMyHistory);
			CheckBox yunMyXY = (CheckBox) findViewById(R.id.yunMyXY);
			CheckBox yunMyNote = (CheckBox) findViewById(R.id.yunMyNote);
			String basePath = this.getFilesDir().getParent().toString();

			String[] filePath = new String[4];
			String[] fileNames = new String[4];
			if (yunMySetup.isChecked()) {
				filePath[0] = basePath + "/shared_prefs/rongqm.xml";
				fileNames[0] = resources.getString(R.string.yun_bak_optioncfg);
			} else {
				filePath[0] = "";
				fileNames[0] = "";
			}
			if (yunMyHistory.isChecked()) {
				filePath[1] = baseUrl + "/" + DbConstants.DB_NAME;
				fileNames[1] = resources.getString(R.string.yun_bak_history);
			} else {
				filePath[1] = "";
				fileNames[1] = "";
			}
			if (yunMyXY.isChecked()) {
				filePath[2] = baseUrl + "/" + DbConstants.DB_SYS_NAME;
				fileNames[2] = resources.getString(R.string.yun_bak_diyxy);
			} else {
				filePath[2] = "";
				fileNames[2] = "";
			}
			if (yunMyNote.isChecked()) {
				filePath[3] = baseUrl + "/" + DbConstants.NOTE_DB_NAME;
				fileNames[3] = resources.getString(R.string.yun_bak_note);
			} else {
				filePath[3] = "";
				fileNames[3] = "";
			}
			try {
				String address = QiMenEngine.rsaDecrypt(json.getString("address"));
				String user = QiMenEngine.rsaDecrypt(json.getString("user"));
				String pass = QiMenEngine.rsaDecrypt(json.getString("pass"));
				String workPath = QiMenEngine.rsaDecrypt(json.getString("workpath"));

				new YunDownloadThread(this, address, user, pass, workPath, filePath, fileNames).start();
			} catch (Exception e) {
				QiMenEngine.reserved();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yun);

		resources = MainActivity.resources;

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras; userName is sent with every request and shown in
		// the header.
		userName = bundle.getString("userName");

		historyBox = (ListBox) findViewById(R.id.listboxHistoryTime);
		logView = (EditText) findViewById(R.id.txtMsg);
		logView.setMovementMethod(ScrollingMovementMethod.getInstance());

		saveButton = (Button) findViewById(R.id.btnSaveYun);
		downloadButton = (Button) findViewById(R.id.btnDownYun);
		deleteButton = (Button) findViewById(R.id.btnDelYun);

		TextView btnTar = (TextView) findViewById(R.id.yun_show_user);
		btnTar.setText("用户:" + userName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// A back press logs off and finishes instead of using the default back handling; returning
		// true consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			logOff();
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
}
