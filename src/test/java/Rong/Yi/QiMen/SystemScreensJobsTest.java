/*
 * Opens screens from the main options grid on the chart that StandInJobs started, works their
 * buttons, and checks toasts, dialogs, saved settings, files under the server root and files in
 * the data directory. Server calls run on the program's threads, so results are awaited with
 * until. Where a screen quits the program, exits catches the exit. The auto-backup tests drive
 * AutoBackupDialog and SearchThread directly with the addresses the screens would use.
 */
package Rong.Yi.QiMen;

import static Rong.Yi.QiMen.ChartJobs.*;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * SysSetup (options other #3), AdviseActivity (other #4) and AboutActivity (general #6), against the
 * stand-in server. The copy stays unregistered: the cloud auto-backups are run from behind their check.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemScreensJobsTest extends StandInJobs {
	/**
	 * Opens item 3 of the other-options grid as a SysSetup.
	 */
	SysSetup sys() {
		return option(main, R.id.option_grid_other, 3, SysSetup.class).get();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Both switches start on, so one click each turns them off, and OK finishes the screen. The
	 * restart clears the two settings flags set just before it, and the reopened screen shows both
	 * switches still off.
	 */
	@Test
	public void sysSwitchesAreSavedOnOkAndOutliveARestart() throws Exception {
		SysSetup s = sys();
		s.autoUpdateCheckBox.performClick();
		s.autoBakCheckBox.performClick();
		s.OnClickOk(null);
		assertTrue(s.isFinishing());
		main = restart(c, () -> MainActivity.settings.loading = MainActivity.settings.visible = true);
		assertFalse(MainActivity.settings.loading || MainActivity.settings.visible);
		s = sys();
		assertFalse(s.autoUpdateCheckBox.isChecked() || s.autoBakCheckBox.isChecked());
	}

	/**
	 * A one-colour 7×5 PNG is picked through FileExplorer's ImportPath result. After OK, the menu
	 * popup's compass image must have the same size and the same colour at its centre pixel (3,
	 * 2).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the launcher runs the program
	public void customCompassImageIsPickedAndShown() throws Exception {
		File png = new File(main.getFilesDir(), "lp.png");
		Bitmap picked = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
		picked.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(png)) {
			picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SysSetup s = sys();
		s.browseButton.performClick();
		ShadowActivity.IntentForResult sent = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(FileExplorer.class.getName(), sent.intent.getComponent().getClassName());
		// Answers the started FileExplorer request with code 1 and the file's path.
		s.onActivityResult(sent.requestCode, 1, new Intent().putExtra("ImportPath", png.getPath()));
		s.suspendLpCheckBox.performClick();
		s.OnClickOk(null);
		main.menuPopup.show(MainActivity.mainView, 0);
		ImageView lp = main.menuPopup.getContentView().findViewById(R.id.lpimgview);
		Bitmap shown = ((BitmapDrawable) lp.getDrawable()).getBitmap();
		assertEquals(7, shown.getWidth());
		assertEquals(5, shown.getHeight());
		assertEquals(0xFF3366CC, shown.getPixel(3, 2));
	}

	/**
	 * Language index 2 toasts that it takes effect on restart. After OK and a restart, the chart
	 * title is in traditional characters.
	 */
	@Test
	public void traditionalLanguageAppliesOnRestart() throws Exception {
		SysSetup s = sys();
		pick(s.languageList, 2);
		assertEquals(s(R.string.sys_languageSelectTip), toast());
		s.OnClickOk(null);
		java.util.Locale before = java.util.Locale.getDefault();
		try {
			main = restart(c, () -> {
			});
			assertTrue(line(main, R.id.QiMenTitleName), line(main, R.id.QiMenTitleName).startsWith("時家奇門"));
		} finally {
			java.util.Locale.setDefault(before); // the new configuration set the JVM's default
		}
	}

	@Test
	public void updateCheckOnTheNewestVersionSaysSo() throws Exception {
		// With the server's default version nothing newer is found, and a toast says so.
		sys().updateButton.performClick();
		until(() -> s(R.string.updateAlreadNew).equals(toast()));
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// Version code 2 makes the server offer a newer version, whose package is the 5000-byte
		// file written below. Accepting the dialog downloads it to /sdcard/RongQM and then asks to
		// exit. exits catches that exit, and the install intent carries the package MIME type.
		System.setProperty("stub.versionCode", "2");
		new File(root, "files").mkdirs();
		Files.write(new File(root, "files/qimen.apk").toPath(), new byte[5000]);
		File sd = new File("/sdcard"), apk = new File("/sdcard/RongQM/qimen.apk");
		// made records whether the test created /sdcard, so the finally block removes that folder
		// only in that case.
		boolean made = sd.mkdir();
		try {
			sys().updateButton.performClick();
			until(() -> dialog().findViewById(R.id.tvShowTipvertical) != null);
			assertTrue(exits(() -> {
				press(BUTTON_POSITIVE);
				until(() -> apk.length() == 5000 && shadowOf(main).peekNextStartedActivity() != null);
			}));
			assertEquals(5000, apk.length());
			Intent install = shadowOf(main).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
		} finally {
			apk.delete();
			apk.getParentFile().delete();
			if (made)
				sd.delete();
		}
	}

	/**
	 * Three settings are moved off their defaults. Confirming the reset toasts, turns the switch
	 * back on, empties the image path and returns mode to 0.
	 */
	@Test
	public void restoreDefaultsAfterConfirming() throws Exception {
		SysSetup s = sys();
		s.autoUpdateCheckBox.setChecked(false);
		s.lpImgPathEdit.setText("/x.png");
		QiMenChart.settingsB.mode = 2;
		s.defaultButton.performClick();
		press(BUTTON_POSITIVE);
		assertEquals(s(R.string.sys_reseted), toast());
		assertTrue(s.autoUpdateCheckBox.isChecked());
		assertEquals("", s.lpImgPathEdit.getText().toString());
		assertEquals(0, QiMenChart.settingsB.mode);
	}

	/**
	 * For this copy, finding and deleting cloud backups both stop at the registration check. Each
	 * shows the same toast, two toasts in all.
	 */
	@Test
	public void cloudAutoBackupsShowTheUnregisteredAnswer() throws Exception {
		SysSetup s = sys();
		s.findBakButton.performClick();
		assertEquals(s(R.string.reg_readcontent), toast());
		s.delBakButton.performClick();
		press(BUTTON_POSITIVE);
		assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());
		assertEquals(s(R.string.reg_readcontent), toast());
	}

	/**
	 * Writes a backup folder on the server named after the app tag, with each character other than
	 * letters, digits, dot, underscore and dash replaced, so "a:b" becomes "a_b". The two database
	 * files hold short marker texts.
	 */
	File autoBackup() throws Exception {
		File bak = new File(root, "autobak/" + MainActivity.appTag.replaceAll("[^A-Za-z0-9._-]", "_") + "/2024-05-01 10_00_00");
		bak.mkdirs();
		Files.write(new File(bak, DbConstants.DB_NAME).toPath(), "history".getBytes());
		Files.write(new File(bak, DbConstants.DB_SYS_NAME).toPath(), "classes".getBytes());
		return bak;
	}

	/**
	 * The listing shows the folder name, and downloading it replaces both local databases with the
	 * marker texts.
	 */
	@Test
	public void autoBackupIsListedAndRestoredBehindTheCheck() throws Exception {
		autoBackup();
		AutoBackupDialog q = sys().bakListRequester;
		// what queryAutoBakList runs for a registered copy
		q.showQueryDialog(QiMenEngine.datePrefix + "RongYi/GetAutoBakList", MainActivity.dataDir);
		until(() -> q.downloadButton.isEnabled());
		assertEquals("2024-05-01 10_00_00", q.listView.getText());
		q.downloadButton.performClick();
		until(() -> s(R.string.yun_down_done).equals(toast()));
		assertEquals("history", read(new File(MainActivity.dataDir, DbConstants.DB_NAME)));
		assertEquals("classes", read(new File(MainActivity.dataDir, DbConstants.DB_SYS_NAME)));
	}

	/**
	 * With the class database missing on the server, the download still finishes. The status line
	 * names the file that failed, the local copy keeps its text and no .tmp file is left beside
	 * it, while the history database is restored.
	 */
	@Test
	public void autoBackupMissingAFileKeepsTheLocalOne() throws Exception {
		assertTrue(new File(autoBackup(), DbConstants.DB_SYS_NAME).delete());
		File classes = new File(MainActivity.dataDir, DbConstants.DB_SYS_NAME);
		Files.write(classes.toPath(), "my classes".getBytes());
		AutoBackupDialog q = sys().bakListRequester;
		q.showQueryDialog(QiMenEngine.datePrefix + "RongYi/GetAutoBakList", MainActivity.dataDir);
		until(() -> q.downloadButton.isEnabled());
		q.downloadButton.performClick();
		until(() -> s(R.string.yun_down_done).equals(toast()));
		assertEquals(s(R.string.yun_down_failed) + DbConstants.DB_SYS_NAME, q.statusText.getText().toString());
		assertEquals("my classes", read(classes));
		assertFalse(new File(classes + ".tmp").exists());
		assertEquals("history", read(new File(MainActivity.dataDir, DbConstants.DB_NAME)));
	}

	/**
	 * The thread posts the app tag as hardinfo. When the server answers, the toast appears and the
	 * backup folder is gone.
	 */
	@Test
	public void autoBackupsAreDeletedBehindTheCheck() throws Exception {
		File bak = autoBackup();
		SysSetup s = sys();
		// what deleteAutoBak runs for a registered copy
		new SearchThread(s, QiMenEngine.datePrefix + "RongYi/DelAutoBak",
				List.of(new BasicNameValuePair("hardinfo", MainActivity.appTag))).start();
		until(() -> s(R.string.del_autobak_ok).equals(toast()));
		assertFalse(bak.exists());
	}

	/**
	 * A contact of "abc" is refused as too short. With an email address the advice is sent and the
	 * server's answer shows in a dialog. Confirming it closes the screen, and advise.txt holds the
	 * contact and advice separated by a tab.
	 */
	@Test
	public void feedbackIsCheckedSentAndAnswered() throws Exception {
		AdviseActivity a = option(main, R.id.option_grid_other, 4, AdviseActivity.class).get();
		a.contactText.setText("abc");
		a.adviseText.setText("the chart is clear");
		a.OnClickCommit(null);
		assertEquals(s(R.string.advise_short_alert), toast());
		a.contactText.setText("me@example.org");
		a.OnClickCommit(null);
		until(() -> "thank you".equals(String.valueOf(shadowOf(dialog()).getMessage())));
		press(BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertTrue(read(new File(root, "advise.txt")).contains("me@example.org\tthe chart is clear"));
	}

	@Test
	public void feedbackCancelCloses() throws Exception {
		AdviseActivity a = option(main, R.id.option_grid_other, 4, AdviseActivity.class).get();
		a.OnClickSaveCancel(null);
		assertTrue(a.isFinishing());
	}

	/**
	 * Opens item 6 of the general-options grid.
	 */
	AboutActivity about() {
		return option(main, R.id.option_grid_gen, 6, AboutActivity.class).get();
	}

	/**
	 * Shows version 1.0, the serial taken from the app tag and the unregistered notice.
	 */
	@Test
	public void aboutShowsVersionSerialAndTheUnregisteredState() throws Exception {
		AboutActivity a = about();
		assertEquals(s(R.string.versionstr) + "1.0", text(a, R.id.qmversionbuild));
		assertEquals(s(R.string.sn_title) + MainActivity.appTag, text(a, R.id.aboutSerial));
		assertEquals(s(R.string.noregver), text(a, R.id.regInfo));
	}

	/**
	 * The server's refusal appears in the registration dialog's text, and its positive button
	 * stays disabled.
	 */
	@Test
	public void onlineRegistrationShowsTheRefusal() throws Exception {
		AboutActivity a = about();
		a.netRegButton.performClick();
		TextView read = a.regHelper.cancelDialogHolder.findViewById(R.id.regread);
		until(() -> "this server issues no licence".equals(read.getText().toString()));
		assertFalse(a.regHelper.cancelDialogHolder.getButton(BUTTON_POSITIVE).isEnabled());
	}

	@Test
	public void movingTheRegistrationShowsTheRefusal() throws Exception {
		AboutActivity a = about();
		a.netReplaceRegButton.performClick();
		until(() -> "this server replaces no device".equals(String.valueOf(shadowOf(dialog()).getMessage())));
	}

	/**
	 * With external storage mounted, saving the screen starts a chooser around an ACTION_SEND
	 * whose stream is a non-empty aboutsn_img.png.
	 */
	@Test
	public void aboutScreenshotIsShared() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		AboutActivity a = about();
		a.OnSaveScreen(null);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File png = new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(png.getName().equals("aboutsn_img.png") && png.length() > 0);
	}

	/**
	 * Return just closes the screen. When the screen is opened with TestRun set, return also asks
	 * to exit and finishes the main activity too.
	 */
	@Test
	public void returnClosesAboutAndExitsTheTrialRun() throws Exception {
		AboutActivity a = about();
		a.OnClickReturn(null);
		assertTrue(a.isFinishing());
		Intent trial = new Intent(a.getIntent()).putExtra("TestRun", true);
		AboutActivity t = Robolectric.buildActivity(AboutActivity.class, trial).setup().get();
		assertTrue(exits(() -> t.OnClickReturn(null)));
		assertTrue(t.isFinishing() && main.isFinishing());
	}
}
