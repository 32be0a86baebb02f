/*
 * Drives the cloud account screens and the browser through their screens and checks the results on
 * disk and in the browser database. register() fills the form on a LoginActivity built by login()
 * and returns the Intent that opens YunActivity. yun(), backedUp() and listed() build on that one
 * after another, so every backup test registers first and then works in the account folder that
 * cloud() points at. The browser tests open ManSoft from general option 5. They read history and
 * bookmark rows straight from rongweb.db through rows(), and pass WebHistory's result back by
 * hand.
 */
package Rong.Yi.QiMen;

import static Rong.Yi.QiMen.ChartJobs.*;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * The cloud account and backups (LoginActivity, YunActivity; options general #0, registered copies
 * only, so opened here with the Intent the gated option sends) and the browser (ManSoft, general #5,
 * with WebHistory), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBrowserJobsTest extends StandInJobs {
	/**
	 * Shared key-down event passed to onKeyDown of YunActivity and ManSoft to act as a back press.
	 */
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	LoginActivity login() {
		// Built with an explicit Intent from main, the same one the gated option would send, and
		// taken through setup() so its views are ready to click.
		return Robolectric.buildActivity(LoginActivity.class, new Intent(main, LoginActivity.class)).setup().get();
	}

	static String status(LoginActivity l) {
		// statusText shows both the local form checks and the server's answer, so tests read
		// results here rather than from toasts.
		return l.statusText.getText().toString();
	}

	/** Waits for the login screen to open YunActivity and close; the Intent it sent. */
	static Intent opened(LoginActivity l) throws Exception {
		// peekNextStartedActivity does not remove the Intent, so getNextStartedActivity below
		// still returns it.
		until(() -> shadowOf(l).peekNextStartedActivity() != null);
		assertTrue(l.isFinishing());
		Intent yun = shadowOf(l).getNextStartedActivity();
		assertEquals(YunActivity.class.getName(), yun.getComponent().getClassName());
		return yun;
	}

	Intent register() throws Exception {
		LoginActivity l = login();
		// The register button shows regLayout with the confirm, QQ and phone fields, and switches
		// OnLoginOrReg to registering.
		l.regButton.performClick();
		l.emailText.setText("Me@Example.org");
		l.passText.setText("pw1");
		l.confirmPassText.setText("pw1");
		// A phone number is given instead of a QQ number; registerChecksTheFieldsThenOpensTheCloud
		// shows that one of the two is required.
		l.phoneText.setText("123");
		l.OnLoginOrReg(null);
		return opened(l);
	}

	@Test
	public void cloudOptionShowsTheUnregisteredToast() throws Exception {
		main.showMoreMenu();
		idle();
		GridView g = main.moreMenuPopup.getContentView().findViewById(R.id.option_grid_gen);
		// Item 0 of the general grid is the cloud option; an unregistered copy only shows
		// reg_alert and starts no activity.
		g.performItemClick(g.getChildAt(0), 0, 0);
		assertEquals(s(R.string.reg_alert), toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void registerChecksTheFieldsThenOpensTheCloud() throws Exception {
		LoginActivity l = login();
		l.regButton.performClick();
		assertEquals(View.VISIBLE, l.regLayout.getVisibility());
		l.emailText.setText("me@example.org");
		// The checks run in order and stop at the first failure: missing password or confirmation,
		// then confirmation mismatch, then no QQ or phone. Each later step fills only what the
		// previous message asked for.
		l.OnLoginOrReg(null);
		assertEquals(s(R.string.yun_userconfpass_notnull), status(l));
		l.passText.setText("pw1");
		l.confirmPassText.setText("pw2");
		l.OnLoginOrReg(null);
		assertEquals(s(R.string.yun_confpass_error), status(l));
		l.confirmPassText.setText("pw1");
		l.OnLoginOrReg(null);
		assertEquals(s(R.string.yun_have_qqphone), status(l));
		l.qqText.setText("10001");
		l.OnLoginOrReg(null);
		// The userName extra carries the account into YunActivity.
		assertEquals("me@example.org", opened(l).getStringExtra("userName"));
	}

	@Test
	public void loginChecksAnswersAndKeepsTheSavedLogin() throws Exception {
		register();
		LoginActivity l = login();
		// With both fields empty the form is refused locally, before any request is made.
		l.OnLoginOrReg(null);
		assertEquals(s(R.string.yun_emailpass_notnull), status(l));
		l.emailText.setText("me@example.org");
		l.passText.setText("bad");
		l.OnLoginOrReg(null);
		// A wrong password is rejected by the server, and the answer arrives asynchronously, so
		// the test polls for it.
		until(() -> "wrong e-mail or password".equals(status(l)));
		// Ticking save before the successful login is what makes the screen store the e-mail and
		// password.
		l.saveCheckBox.setChecked(true);
		l.passText.setText("pw1");
		l.OnLoginOrReg(null);
		assertEquals("me@example.org", opened(l).getStringExtra("userName"));
		// Restarts with MainActivity.textCipher cleared, so the stored password has to be read
		// back without the cipher already held in memory.
		main = restart(c, () -> MainActivity.textCipher = null);
		String saved = main.getSharedPreferences("rongqm", 0).getString("userPass", "");
		// The stored value must exist and must not hold the password as plain text.
		assertFalse(saved.isEmpty() || saved.contains("pw1"));
		LoginActivity again = login();
		assertTrue(again.saveCheckBox.isChecked());
		// After the restart the ticked box pre-fills both fields with the saved, readable
		// credentials.
		assertEquals("me@example.org pw1", again.emailText.getText() + " " + again.passText.getText());
		again.OnExit(null);
		assertTrue(again.isFinishing());
	}

	YunActivity yun() throws Exception {
		YunActivity y = Robolectric.buildActivity(YunActivity.class, register()).setup().get();
		// Ticks all four backup choices (setup, history, XY marks, notes) so one upload covers
		// every file.
		for (int id : new int[] { R.id.yunMySetup, R.id.yunMyHistory, R.id.yunMyXY, R.id.yunMyNote })
			((CheckBox) y.findViewById(id)).setChecked(true);
		return y;
	}

	static String log(YunActivity y) {
		return y.logView.getText().toString();
	}

	File cloud() {
		// The server keeps each account's backups under root/cloud/<account>, one folder per
		// backup.
		return new File(root, "cloud/me@example.org");
	}

	YunActivity backedUp() throws Exception {
		YunActivity y = yun();
		// Gives the history database known content, so a restore can be compared with it byte for
		// byte.
		java.nio.file.Files.write(new File(MainActivity.dataDir, DbConstants.DB_NAME).toPath(), "history".getBytes());
		y.OnYunSave(null);
		// Waits until both the upload-done line for the XY marks and the re-enabled save button
		// are present.
		until(() -> log(y).contains(s(R.string.yun_up_done) + s(R.string.yun_bak_diyxy)) && y.saveButton.isEnabled());
		return y;
	}

	YunActivity listed() throws Exception {
		YunActivity y = backedUp();
		y.OnGetYunHistory(null);
		// One upload gives exactly one entry in the backup list.
		until(() -> y.historyBox.getItemCount() == 1);
		return y;
	}

	@Test
	public void tickedFilesAreBackedUp() throws Exception {
		backedUp();
		File[] dirs = cloud().listFiles();
		// One backup is one folder, holding the preferences file and both databases, each
		// non-empty.
		assertEquals(1, dirs.length);
		for (String name : new String[] { "rongqm.xml", DbConstants.DB_NAME, DbConstants.DB_SYS_NAME })
			assertTrue(name, new File(dirs[0], name).length() > 0);
	}

	@Test
	public void backupsAreListedByTime() throws Exception {
		YunActivity y = listed();
		String dir = cloud().list()[0];
		// The list shows the folder name without its first character, with T as a space and _ as a
		// colon; a folder "X2024-01-02T03_04_05" shows as "2024-01-02 03:04:05".
		assertEquals(dir.substring(1).replace('T', ' ').replace('_', ':'), y.historyBox.getText());
	}

	@Test
	public void restoreBringsBackTheFilesAndReloadsTheSettings() throws Exception {
		YunActivity y = listed();
		File history = new File(MainActivity.dataDir, DbConstants.DB_NAME);
		// Deletes the history file and saves a different city after the backup, so the restore
		// must bring back both the file and the setting.
		history.delete();
		String city = DefaultOptions.cityName;
		DefaultOptions.cityName = "city changed after the backup";
		MainActivity.saveSettings(main);
		y.OnYunDown(null);
		// The restore asks for confirmation first.
		press(BUTTON_POSITIVE);
		until(() -> log(y).contains(s(R.string.yun_down_done) + s(R.string.yun_bak_optioncfg)));
		// The restored options file is also loaded into DefaultOptions, not only written to disk.
		until(() -> city.equals(DefaultOptions.cityName));
		until(() -> log(y).contains(s(R.string.yun_down_done) + s(R.string.yun_bak_history)));
		assertEquals("history", read(history));
	}

	@Test
	public void restoreOfAMissingFileKeepsTheLocalOne() throws Exception {
		YunActivity y = listed();
		// Removes the history database from the server copy, so its download fails while the other
		// files still restore.
		assertTrue(new File(cloud().listFiles()[0], DbConstants.DB_NAME).delete());
		File history = new File(MainActivity.dataDir, DbConstants.DB_NAME);
		java.nio.file.Files.write(history.toPath(), "newer history".getBytes());
		y.OnYunDown(null);
		press(BUTTON_POSITIVE);
		until(() -> log(y).contains(s(R.string.yun_down_failed) + s(R.string.yun_bak_history)));
		assertEquals("newer history", read(history));
		// A failed download leaves the newer local file as it was and leaves no history .tmp file
		// behind.
		assertFalse(new File(history + ".tmp").exists());
	}

	@Test
	public void deletedBackupLeavesTheList() throws Exception {
		YunActivity y = listed();
		y.OnYunDelHistory(null);
		until(() -> log(y).contains(s(R.string.del_done)) && y.historyBox.getItemCount() == 0);
		// Deleting the listed backup removes its folder on the server as well as the list entry.
		assertEquals(0, cloud().list().length);
	}

	@Test
	public void logOffEndsTheSession() throws Exception {
		YunActivity y = yun();
		List<BasicNameValuePair> me = List.of(new BasicNameValuePair("user", "me@example.org"));
		String prepare = QiMenEngine.datePrefix + "RongYi/PrepareUp";
		// PrepareUp reports ready while the account's session is open on the server.
		assertTrue(QiMenEngine.postForm(prepare, me).getBoolean("ready"));
		y.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(y.isFinishing());
		// Back closes YunActivity and logs off; optBoolean gives false once ready is gone, so the
		// loop waits for the session to end.
		until(() -> !QiMenEngine.postForm(prepare, me).optBoolean("ready"));
	}

	// ---- browser ----

	ManSoft browser() {
		// Opens general option 5 and returns the ManSoft built from it.
		return option(main, R.id.option_grid_gen, 5, ManSoft.class).get();
	}

	static ShadowWebView web() {
		// ManSoft keeps its WebView in a static field, so the shadow is reached through the class.
		return shadowOf(ManSoft.webView);
	}

	static List<String> rows(int morh) {
		List<String> urls = new ArrayList<>();
		// Before anything is stored there is no rongweb.db; opening it with flags 0, read-write
		// without create, would throw.
		if (!new File(MainActivity.dataDir + "/rongweb.db").exists())
			return urls;
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dataDir + "/rongweb.db", null, 0);
		// morh 0 holds history and morh 1 holds bookmarks; ordering by _id gives insertion order.
		try (Cursor cu = db.rawQuery("select markurl from rongmh where morh=? order by _id", new String[] { "" + morh })) {
			while (cu.moveToNext())
				urls.add(cu.getString(0));
		}
		db.close();
		return urls;
	}

	@Test
	public void typedAddressBackForwardAndHome() throws Exception {
		ManSoft m = browser();
		String home = QiMenEngine.dateText, typed = "http://127.0.0.1/a";
		assertEquals(home, web().getLastLoadedUrl());
		web().performSuccessfulPageLoadClientCallbacks();
		m.urlEdit.setText("127.0.0.1/a");
		m.goButton.performClick();
		idle();
		assertEquals(typed, web().getLastLoadedUrl());
		// Only the typed address is stored as history.
		assertEquals(List.of(typed), rows(0));
		// ShadowWebView's back and forward work only on entries pushed by hand, so both pages are
		// pushed in visiting order.
		web().pushEntryToHistory(home);
		web().pushEntryToHistory(typed);
		m.backButton.performClick();
		assertEquals(home, ManSoft.webView.getUrl());
		m.forwardButton.performClick();
		assertEquals(typed, ManSoft.webView.getUrl());
		// While the page can go back, the back key steps back in the WebView instead of closing
		// ManSoft.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertEquals(home, ManSoft.webView.getUrl());
		m.urlEdit.setText("x");
		// Home loads dateText whatever is typed in the address field.
		m.homeButton.performClick();
		idle();
		assertEquals(home, web().getLastLoadedUrl());
		m.exitButton.performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void bookmarkNeedsTitleAndAddress() throws Exception {
		ManSoft m = browser();
		m.addMarksButton.performClick();
		((EditText) dialog().findViewById(R.id.markTitle)).setText("");
		press(BUTTON_POSITIVE);
		assertEquals(s(R.string.webTitleNoEmpty), toast());
		assertTrue(rows(1).isEmpty());
		m.addMarksButton.performClick();
		((EditText) dialog().findViewById(R.id.markTitle)).setText("Home");
		press(BUTTON_POSITIVE);
		// With a title, the dialog's default address is the current page, here the home page.
		assertEquals(List.of(QiMenEngine.dateText), rows(1));
	}

	WebHistory history(ManSoft m) {
		// Seeds one bookmark and one history row directly, so each WebHistory tab has exactly one
		// entry.
		m.addBookmark("Mark", "http://m/");
		m.addHistory("Visit", "http://v/");
		m.favButton.performClick();
		ShadowActivity.IntentForResult sent = shadowOf(m).getNextStartedActivityForResult();
		// Request code 1 is the one that ManSoft.onActivityResult later handles.
		assertEquals(1, sent.requestCode);
		return Robolectric.buildActivity(WebHistory.class, sent.intent).setup().get();
	}

	static View row(ListView list) {
		// Builds a fresh row for position 0 from the adapter; its tag holds the
		// WebHistoryItemHolder read by url().
		return list.getAdapter().getView(0, null, list);
	}

	static String url(ListView list) {
		return ((WebHistoryItemHolder) row(list).getTag()).urlView.getText().toString();
	}

	@Test
	public void eachTabListsItsOwnAndOpensAnEntry() throws Exception {
		ManSoft m = browser();
		WebHistory h = history(m);
		// Tab 0 is the bookmarks tab, whose content view holds marksList.
		h.tabHost.setCurrentTab(0); // the tab titled webMark
		assertEquals(h.tabHost.getCurrentView(), h.marksList.getParent());
		assertEquals(1, h.marksList.getCount());
		assertEquals("http://m/", url(h.marksList));
		assertEquals(1, h.historyList.getCount());
		assertEquals("http://v/", url(h.historyList));
		h.historyList.performItemClick(row(h.historyList), 0, 0);
		assertTrue(h.isFinishing());
		// The result is passed to ManSoft by hand, and an entry picked from the list is loaded in
		// the WebView.
		m.onActivityResult(1, shadowOf(h).getResultCode(), shadowOf(h).getResultIntent());
		assertEquals("http://v/", web().getLastLoadedUrl());
	}

	@Test
	public void bookmarkMenuEditsAndDeletes() throws Exception {
		WebHistory h = history(browser());
		h.marksList.getOnItemLongClickListener().onItemLongClick(h.marksList, row(h.marksList), 0, 0);
		// The bookmark menu has three items; item 2 edits the bookmark and item 1 deletes it.
		assertEquals(3, h.marksMenu.listView.getCount());
		h.marksMenu.listView.performItemClick(null, 2, 2);
		((EditText) dialog().findViewById(R.id.markUrl)).setText("http://m2/");
		press(BUTTON_POSITIVE);
		// The edit rewrites the stored bookmark address and the row shown.
		assertEquals(List.of("http://m2/"), rows(1));
		assertEquals("http://m2/", url(h.marksList));
		h.marksList.getOnItemLongClickListener().onItemLongClick(h.marksList, row(h.marksList), 0, 0);
		h.marksMenu.listView.performItemClick(null, 1, 1);
		assertEquals(0, h.marksList.getCount());
		// Deleting the bookmark leaves the history row in place.
		assertEquals(List.of("http://v/"), rows(0));
		h.OnClickReturn(null);
		assertTrue(h.isFinishing());
	}

	@Test
	public void historyMenuDeletesAndClearEmptiesTheTickedLists() throws Exception {
		ManSoft m = browser();
		WebHistory h = history(m);
		h.historyList.getOnItemLongClickListener().onItemLongClick(h.historyList, row(h.historyList), 0, 0);
		// The history menu has two items; item 1 deletes the row.
		assertEquals(2, h.historyMenu.listView.getCount());
		h.historyMenu.listView.performItemClick(null, 1, 1);
		assertEquals(0, h.historyList.getCount());
		// Adds a history row again so the clear dialog has something to remove.
		m.addHistory("Visit", "http://v/");
		h.OnClickClear(null);
		((CheckBox) dialog().findViewById(R.id.chWebClearHistory)).setChecked(true);
		((CheckBox) dialog().findViewById(R.id.chWebClearTmpFiles)).setChecked(true);
		press(BUTTON_POSITIVE);
		// With history and temporary files ticked, clear empties the history rows and clears the
		// WebView cache; bookmarks stay.
		assertTrue(rows(0).isEmpty() && web().wasClearCacheCalled());
		assertEquals(List.of("http://m/"), rows(1));
	}

	@Test
	public void downloadsGoToTheDownloadManager() throws Exception {
		ManSoft m = browser();
		String apk = QiMenEngine.datePrefix + "RongYi/OpenFileStream?filePath=qimen.apk";
		// A download started in the WebView is handed to DownloadManager, which lists it with the
		// original URI.
		web().getDownloadListener().onDownloadStart(apk, "", "attachment; filename=qimen.apk",
				"application/vnd.android.package-archive", 5000);
		Cursor q = m.downloadManager.query(new DownloadManager.Query());
		assertTrue(q.moveToFirst());
		assertEquals(apk, q.getString(q.getColumnIndex(DownloadManager.COLUMN_URI)));
		long id = q.getLong(q.getColumnIndex(DownloadManager.COLUMN_ID));
		// Sends the completion broadcast with the queued id, which ManSoft's receiver reacts to.
		m.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle();
		assertTrue(toast().endsWith(s(R.string.mansoft_downfinish)));
		// A finished .apk leads to an install Intent with the package MIME type and the downloaded
		// file.
		Intent install = shadowOf(m).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("qimen.apk"));
	}
}
