/*
 * Exercises the main tool bar cells and the tools popup's list. It checks each started screen and
 * its request code, and what results fed back through onActivityResult do to the chart. bar clicks
 * a tool bar cell by position. tool opens the popup through cell 6, clicks one list row and
 * asserts the popup closed. opened takes the next started activity, checks its class and request
 * code, builds that screen and returns its intent. Each opened call consumes exactly one started
 * activity, so the order of taps must match the order of checks. Results are returned with result
 * code 1 and the extras each screen would send back.
 */
package Rong.Yi.QiMen;

import static Rong.Yi.QiMen.MainChartJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** The main tool bar and the tools popup, from the launcher's start. */
@RunWith(RobolectricTestRunner.class)
public class MainToolJobsTest {
	static void bar(int item) {
		// Cells by position: 0 time, 1 custom 局, 2 history, 3 options popup (a second click hides
		// it), 4 calendar, 5 notes, 6 tools popup.
		a.toolGridView.performItemClick(a.toolGridView.getChildAt(item), item, item);
		idle();
	}

	static void tool(int item) {
		// Cell 6 must leave the tools popup showing. The row click passes a null view, so only the
		// position selects the entry.
		bar(6);
		assertTrue(a.contextMenuPopup.isShowing());
		a.contextMenuPopup.listView.performItemClick(null, item, item);
		idle();
		assertFalse(a.contextMenuPopup.isShowing());
	}

	/** The next screen started: its class and request code (-1 without a result); it starts. */
	static Intent opened(Class<? extends android.app.Activity> screen, int request) {
		// Takes the oldest started activity off the queue, so the next call sees the one after it.
		// With nothing started, started is null and the following check throws.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(request, started.requestCode);
		// Building the screen with the same intent runs its setup, so the test fails if that
		// screen cannot open from what was sent.
		Robolectric.buildActivity(screen, started.intent).setup();
		return started.intent;
	}

	@Test
	public void selectTimeReturnsTimePlaceAndMethod() throws Exception {
		start();
		bar(0);
		opened(SelectTimeQiJu.class, 0);
		// After the picked time comes back, the chart's time must equal it and the title must
		// start with qm_nianjia.
		pick("2023-07-01 08:00", 2);
		assertEquals(at("2023-07-01 08:00"), time());
		assertTrue(text(R.id.QiMenTitleName).startsWith(a.getString(R.string.qm_nianjia)));
	}

	@Test
	public void diyQiJuReturnsAJu() throws Exception {
		start();
		bar(1);
		opened(DiyQiJu.class, 1);
		// Request 1 with SelectQiJu 3 and ZhiDing 12 must put zhidingqiju followed by 阳遁四局 in the
		// title.
		a.onActivityResult(1, 1, new Intent().putExtra("SelectQiJu", 3).putExtra("ZhiDing", 12));
		assertTrue(text(R.id.QiMenTitleName).contains(a.getString(R.string.zhidingqiju) + "　阳遁四局"));
	}

	@Test
	public void historyAsksThePassword() throws Exception {
		start();
		bar(2);
		// Before a password exists, cell 2 opens the history at once. After savePassword, the same
		// cell prompts first, a wrong entry toasts pass_error and nothing starts.
		opened(OpenHistory.class, 2);
		QiMenEngine.savePassword("1234");
		bar(2);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.enterPass)).setText("4321");
		ok();
		assertEquals(a.getString(R.string.pass_error), toast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		bar(2);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.enterPass)).setText("1234");
		ok();
		opened(OpenHistory.class, 2); // its returned record: saveChartWithNotesInsertsThenUpdates
	}

	@Test
	public void optionsPopupCalendarAndNotes() throws Exception {
		start();
		// Cell 3 toggles: the first click shows the options popup and the second hides it.
		bar(3);
		assertTrue(a.moreMenuPopup.isShowing());
		bar(3);
		assertFalse(a.moreMenuPopup.isShowing());
		bar(4);
		opened(WnlCalendar.class, 4);
		// The calendar's DateTime extra, in milliseconds, replaces the chart's time.
		a.onActivityResult(4, 1, new Intent().putExtra("DateTime", at("2022-02-02 14:00")));
		assertEquals(at("2022-02-02 14:00"), time());
		bar(5);
		opened(NoteActivity.class, -1);
	}

	@Test
	public void chartForNow() throws Exception {
		start();
		tool(0);
		// Row 0 charts the current moment, and the 60-second margin allows for clock drift during
		// the test.
		assertTrue(Math.abs(System.currentTimeMillis() - time()) < 60000);
	}

	@Test
	public void shareAScreenshot() throws Exception {
		// Storage is marked mounted before start. The share then wraps an ACTION_SEND image intent
		// in a chooser whose stream file is not empty.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		start();
		tool(1);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertTrue(new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	@Test
	public void reminderNianMingAndTheReferenceScreens() throws Exception {
		start();
		tool(2);
		// Row 2 opens the reminder screen carrying the chart's DateTime.
		assertTrue(opened(QMAlarm.class, -1).hasExtra("DateTime"));
		// Rows 5 to 9 start these screens in order, each with request code -1.
		Class<? extends android.app.Activity>[] screens = new Class[] { NianMing.class, QiMenJu.class, QiMenDoc.class, TianGanTable.class, JiaZiTable.class };
		for (int i = 0; i < screens.length; i++) {
			tool(5 + i);
			opened(screens[i], -1);
		}
		tool(12);
		opened(HuanHeiActivity.class, -1);
		// For methods 5 and 8, row 6 refuses with findju_errorqm and starts no screen.
		for (int method : new int[] { 5, 8 }) {
			pick("2024-03-15 10:30", method);
			tool(6);
			assertEquals(a.getString(R.string.findju_errorqm), toast());
			assertNull(shadowOf(a).getNextStartedActivityForResult());
		}
	}

	@Test
	public void saveTheChartAsPngAndHtml() throws Exception {
		start();
		tool(3);
		// The PNG save uses request 7 and the HTML save request 8. The returned returnPath decides
		// where the file is written.
		assertTrue(opened(SavePath.class, 7).getStringExtra("ExtName").endsWith(".png"));
		File png = new File(a.getFilesDir(), "chart.png");
		a.onActivityResult(7, 1, new Intent().putExtra("returnPath", png.getPath()));
		// A PNG file's signature has "PNG" in bytes 1 to 3, so this checks that a real image was
		// written.
		assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3, "ISO-8859-1"));
		tool(4);
		assertTrue(opened(SavePath.class, 8).getStringExtra("ExtName").endsWith(".html"));
		File html = new File(a.getFilesDir(), "chart.html");
		a.onActivityResult(8, 1, new Intent().putExtra("returnPath", html.getPath()));
		// The report is decoded as GBK. The pattern requires the page title, 甲辰 somewhere after
		// it, and the exact closing trailer at the very end.
		String report = new String(Files.readAllBytes(html.toPath()), "GBK");
		assertTrue(report.matches("(?s).*" + a.getString(R.string.myqmpaipantitle) + ".*甲辰.*</body></html><br><br>"));
		// 阳遁四局, hour 丁巳 (甲寅旬, 癸 on 九宫): 天英 to 丁's 一宫; 景门 three steps 9→1→2→3
		assertTrue(report.replaceAll("<[^>]*>", "").contains("值符天英落一宫　值使景门落三宫"));
	}

	/**
	 * 飞盘 (default door walk) on the same moment: 值使景门 flies 9→1→2→3 to 震 and the doors follow the ring
	 * 阳顺: 巽死 离惊 坤开 兑休 乾生 坎伤 艮杜, so the report's top row (巽 离 坤) reads 死 惊 开.
	 */
	@Test
	public void feiPanReportNamesTheDoorsTheChartDraws() throws Exception {
		pan(1);
		tool(4);
		File html = new File(a.getFilesDir(), "fei.html");
		a.onActivityResult(8, 1, new Intent().putExtra("returnPath", html.getPath()));
		String report = new String(Files.readAllBytes(html.toPath()), "GBK");
		// Each door must sit between │ separators: 死门, 惊门 and 开门 in three adjacent cells, with
		// <BR> ending the row.
		assertTrue(report.matches("(?s).*│[^│]*死门[^│]*│[^│]*惊门[^│]*│[^│]*开门[^│]*│<BR>.*"));
	}

	@Test
	public void warningThenCompassAndItsLicenceGate() throws Exception {
		start();
		tool(10);
		// If the popup did not open directly, the warning dialog came first. Ticking its box and
		// confirming then opens the compass.
		if (!a.menuPopup.isShowing()) { // a 罗睺日 or 杀师时 today: the warning first
			((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lp_alert_chkopenlp)).setChecked(true);
			ok();
		}
		assertTrue(a.menuPopup.isShowing());
		View lp = LuoPanPopup2.contentView;
		assertEquals(View.VISIBLE, lp.findViewById(R.id.txttip).getVisibility());
		// No sensor listener is registered while the tip shows, so the orientation event is
		// delivered by hand.
		assertFalse(shadowOf((SensorManager) a.getSystemService(Context.SENSOR_SERVICE)).hasListener(a.menuPopup));
		// behind the check: what the sensor turns
		a.menuPopup.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)).setValues(new float[] { 30, 0, 0 }).build());
		// A heading of 30 gives 向 30.0 and the opposite 座, 30 + 180 = 210.0.
		assertEquals("座 210.0   向 30.0 度", ((TextView) lp.findViewById(R.id.lpDutext)).getText().toString());
		click(lp.findViewById(R.id.closeLP));
		assertFalse(a.menuPopup.isShowing());
		CheckBox box = new CheckBox(a);
		box.setChecked(true);
		// A positive click with a ticked box opens the compass popup directly, with no warning
		// dialog.
		new CheckBoxDialogListener(a, box).onClick(null, AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.menuPopup.isShowing());
	}

	@Test
	public void yueJiangDial() throws Exception {
		start();
		tool(11);
		assertTrue(a.savePopup.isShowing());
		View dial = a.savePopup.getContentView();
		String gongLi = ((TextView) dial.findViewById(R.id.tvgl)).getText().toString();
		// The dial opens on a date in 2024. Next then previous must restore the same Gregorian
		// text.
		assertTrue(gongLi.contains("2024"));
		assertTrue(((TextView) dial.findViewById(R.id.tvtyj)).getText().length() > 0);
		click(dial.findViewById(R.id.btnNextJiang));
		assertNotEquals(gongLi, ((TextView) dial.findViewById(R.id.tvgl)).getText().toString());
		click(dial.findViewById(R.id.btnPrevJiang));
		assertEquals(gongLi, ((TextView) dial.findViewById(R.id.tvgl)).getText().toString());
		// The clone is a snapshot. The right-rotate button must leave the rotations equal to it.
		int[] rings = a.savePopup.rotations.clone();
		click(dial.findViewById(R.id.btnRightRota));
		assertArrayEquals(rings, a.savePopup.rotations);
		click(dial.findViewById(R.id.closeJP));
		assertFalse(a.savePopup.isShowing());
	}

	/** 月将 after 立春 (before 雨水) is 子 神后; after 处暑 (before 秋分) 巳 太乙. */
	@Test
	public void yueJiangNameIsItsBranchsName() throws Exception {
		start();
		// The expected text is the name first and then its branch, after tianyuejiang and a
		// full-width colon.
		String[][] cases = { { "2024-02-04 18:00", "神后子" }, { "2024-09-01 12:00", "太乙巳" } };
		for (String[] c : cases) {
			pick(c[0], 0);
			tool(11);
			View dial = a.savePopup.getContentView();
			assertEquals(a.getString(R.string.tianyuejiang) + "：" + c[1], ((TextView) dial.findViewById(R.id.tvtyj)).getText().toString());
			// All four ring images must carry a drawable for each date.
			for (int ring : new int[] { R.id.imgdz, R.id.imgyuejiang, R.id.imggr, R.id.imgdi4 })
				assertNotNull(((android.widget.ImageView) dial.findViewById(ring)).getDrawable());
			click(dial.findViewById(R.id.closeJP));
		}
	}
}
