/*
 * Shows a dialog that asks a server for a list of backup names, lets the user pick one, and then
 * downloads two local database files over FTP. showQueryDialog builds the views and starts
 * ListFetchThread, whose reply reaches showServerList through the handler field. The download
 * button runs StartDownloadClickListener, which starts DownloadThread, and that thread then calls
 * downloadFiles. Progress reaches the screen only as Message codes posted to AutoBackupHandler.
 * showQueryDialog must run before the other methods, because it assigns dialog, listView,
 * statusText and downloadButton.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AutoBackupDialog {
	AlertDialog			dialog;
	Button				downloadButton;
	ListBox				listView;
	private Thread		worker			= null;
	private String		dirName			= "";
	String				serverUrl		= "";
	private int			state			= 0;
	Context				context;

	TextView			statusText;
	Resources			resources;
	/**
	 * These are message codes. AutoBackupHandler switches on the same numbers written as literals
	 * (-1, 200, 101, 102, 103, 110, 100), so a change here must also be made there.
	 */
	private final int	msgFail			= -1;
	private final int	msgNoReady		= -2;
	private final int	msgConnected	= 200;
	private final int	msgDownloading	= 201;
	private final int	msgListReady	= 100;
	private final int	msgFileStart	= 101;
	private final int	msgFileDone		= 102;
	private final int	msgFileFailed	= 103;
	private final int	msgFinished		= 110;
	/**
	 * The handler is built with the no-argument Handler constructor, so it delivers on the looper
	 * of the thread that constructs this dialog. The worker threads post here and leave the views
	 * alone.
	 */
	Handler				handler			= new AutoBackupHandler(this);

	public AutoBackupDialog(Context c, Resources r) {
		context = c;
		resources = r;
	}

	/**
	 * Stores url and name, builds and shows the dialog, then starts the list request. The download
	 * button stays disabled until showServerList finds a selected entry.
	 */
	public final void showQueryDialog(String url, String name) {
		serverUrl = url;
		dirName = name;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.querydialog, null);
		downloadButton = (Button) layout.findViewById(R.id.beginDown);
		Button cancelBtn = (Button) layout.findViewById(R.id.cancelDown);
		downloadButton.setOnClickListener(new StartDownloadClickListener(this));
		cancelBtn.setOnClickListener(new CancelClickListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setTitle(resources.getString(R.string.querytitle));
		dialog = builder.create();
		dialog.show();
		// These views are looked up on the dialog after dialog.show(), when its content view has
		// been installed.
		listView = (ListBox) dialog.findViewById(R.id.listautobak);
		statusText = (TextView) dialog.findViewById(R.id.queryread);
		downloadButton.setEnabled(false);
		statusText.setText(resources.getString(R.string.querysvrwait));
		// A device reporting model M, SDK 10 and release 2.3 sends sysver as M,10,2.3.
		String sysInfo = Build.MODEL + "," + Build.VERSION.SDK + ","
				+ Build.VERSION.RELEASE;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("device", "android"));
		params.add(new BasicNameValuePair("sysver", sysInfo));
		params.add(new BasicNameValuePair("hardinfo", MainActivity.appTag));
		params.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
		params.add(new BasicNameValuePair("ver", "" + QiMenEngine.yearCode));
		// The POST runs off the UI thread, and its result comes back as message 100 or -1.
		Thread t = new ListFetchThread(this, params);
		t.start();
	}

	/**
	 * Runs on DownloadThread's thread. It connects and logs in, then fetches each non-empty path
	 * in files from dirPath on the server, writing each one first to path + .tmp. Every file
	 * reports a start message, then either done or failed.
	 */
	public final void downloadFiles(String ip, String user, String pass,
			String dirPath, String[] files) {
		FileOutputStream fos;
		FTPClient client = new FTPClient();
		try {
			handler.sendEmptyMessage(msgFail);
			client.connect(InetAddress.getByName(ip));
			handler.sendEmptyMessage(msgConnected);
			boolean loginResult = client.login(user, pass);
			// Both the login result and the reply code must show success. A reply code outside
			// 200-299 stops here even when login returned true.
			int id = client.getReplyCode();
			if (!loginResult || !FTPReply.isPositiveCompletion(id)) {
				handler.sendEmptyMessage(msgFail);
				return;
			}
			handler.sendEmptyMessage(msgDownloading);
			// Binary type keeps the database bytes unchanged. Passive mode makes the client open
			// the data connection to the server.
			client.setFileType(FTP.BINARY_FILE_TYPE);
			client.changeWorkingDirectory(dirPath);
			client.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
			client.setControlEncoding("UTF-8");
			client.enterLocalPassiveMode();
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isEmpty()) {
					String downUrl = files[i];
					File f = new File(files[i]);
					File tmp = new File(files[i] + ".tmp");
					// The new data is written beside any existing local file, which is replaced only after a complete transfer.
					fos = new FileOutputStream(tmp);
					// The remote name is the text after the last '/', so /data/x/app.db asks for
					// app.db. A path with no '/' is used whole, because lastIndexOf returns -1 and
					// substring(0) keeps everything.
					String fileName = downUrl.substring(downUrl
							.lastIndexOf("/") + 1);
					Message msg = new Message();
					msg.what = msgFileStart;
					msg.obj = fileName;
					handler.sendMessage(msg);
					boolean fileDown = client.retrieveFile(fileName, fos);
					fos.close();
					// The rename replaces the old file in one step, as in YunActivity's restore.
					if (fileDown && tmp.renameTo(f)) {
						Message donemsg = new Message();
						donemsg.what = msgFileDone;
						donemsg.obj = fileName;
						handler.sendMessage(donemsg);
					} else {
						Message failmsg = new Message();
						failmsg.what = msgFileFailed;
						failmsg.obj = fileName;
						// After a failed transfer or rename, the .tmp file is deleted, so the old
						// local file stays as it was.
						tmp.delete();
						handler.sendMessage(failmsg);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a failed connect or a write error, ends the loop, and the
			// files after it are not tried.
			handler.sendEmptyMessage(msgFail);
			QiMenEngine.reserved();
		} finally {
			try {
				client.disconnect();
			} catch (IOException e) {
				QiMenEngine.reserved();
			}
			// This message is sent on every path, including the early return after a failed login,
			// so the dialog is dismissed once per run.
			handler.sendEmptyMessage(msgFinished);
		}
	}

	/**
	 * Runs from message 100 on the handler's thread. It reads autobaklist as strings, shows the
	 * count and selects the first name, or shows the no-entry text when the array is empty. The
	 * button is enabled when listView reports an index of 0 or more. A missing autobaklist key
	 * throws into the catch, which leaves the text and button unchanged.
	 */
	public final void showServerList(JSONObject serverData) {
		try {
			if (serverData != null) {
				JSONArray serverList = serverData.getJSONArray("autobaklist");
				if (serverList.length() > 0) {
					String[] resultList = new String[serverList.length()];
					for (int i = 0; i < serverList.length(); i++) {
						resultList[i] = serverList.getString(i);
					}
					if (resultList.length > 0) {
						statusText.setText(String.format(
								resources.getString(R.string.querysumtitle),
								resultList.length));
						listView.setItems(resultList);
						listView.setSelectedIndex(0);
					} else
						statusText
								.setText(resources.getString(R.string.querynotitle));
				} else {
					statusText
							.setText(resources.getString(R.string.querynotitle));
					if (listView != null)
						listView.clear();
				}
			} else
				listView.clear();
			if (listView.getSelectedIndex() >= 0)
				downloadButton.setEnabled(true);
			else
				downloadButton.setEnabled(false);
		} catch (Exception e) {
			QiMenEngine.reserved();
		}
	}
}
