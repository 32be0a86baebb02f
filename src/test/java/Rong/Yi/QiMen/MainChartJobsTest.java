/*
 * Starts the program on known moments and checks the main chart screen: titles, pillars and
 * palaces under each chart method, stepping by chart, typed-time jumps, panels, notes, saving and
 * the back and menu keys. The static field a holds the MainActivity of the running test. Options
 * are set by writing the rongqm preferences before the launch, so they are read at startup. pick()
 * passes to onActivityResult the same extras as SelectTimeQiJu returns, to change the time or the
 * method without opening that screen. Results are read from the views or from
 * MainActivity.qiMenState.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the main chart screen from the launcher's start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainChartJobsTest {
	static MainActivity a;

	static long at(String time) throws Exception {
		// Parsed in the default time zone, the same one used for every expected value.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
	}

	/** Starts the program as the launcher does, on 2024-03-15 10:30 (the moment the chart rules check). */
	static void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		a = AppLauncher.launch(launcher.putExtra("qijutime", at("2024-03-15 10:30")), 0);
		// Runs 1.5 s of looper time so that tasks posted during startup have run before the
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
	}

	/** Starts the program with the 转盘 (0) or 飞盘 (1) option set. */
	static void pan(int pattern) throws Exception {
		// commit writes at once, so the option is in place before start() launches.
		RuntimeEnvironment.getApplication().getSharedPreferences("rongqm", 0).edit().putInt("PP_iPPSelect", pattern).commit();
		start();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(int... ids) {
		// Joins the texts with no separator, in the order of the ids.
		String all = "";
		for (int id : ids)
			all += ((TextView) a.findViewById(id)).getText();
		return all;
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	static View button(int stringId) {
		ArrayList<View> found = new ArrayList<View>();
		// Finds views whose text contains the label, whatever the case, and takes the first; with
		// no match get(0) throws.
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(stringId), View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static long time() {
		// Time of the chart now drawn, in milliseconds.
		return MainActivity.qiMenState.solarTime.getMillis();
	}

	/** What SelectTimeQiJu returns. */
	static void pick(String time, int method) throws Exception {
		SimpleDateTime t = new SimpleDateTime(at(time));
		// Fixed 北京 place at 120 degrees with the time correction on; method is the chart method
		// index, and the ShanXiang extras have fixed values.
		Intent data = new Intent().putExtra("TimeYear", t.getYear()).putExtra("TimeMonth", t.getMonth())
				.putExtra("TimeDay", t.getDay()).putExtra("TimeHour", t.getHour()).putExtra("TimeMinute", t.getMinute())
				.putExtra("JingDu", 120f).putExtra("ShengName", "北京").putExtra("XianName", "北京").putExtra("UseShiCha", true)
				.putExtra("QiMenSelect", method).putExtra("ShanXiang", 3).putExtra("SXJuShu", 1).putExtra("SXDuShu", "");
		// Request code 0 with result code 1 is how the main screen takes SelectTimeQiJu's answer.
		a.onActivityResult(0, 1, data);
		idle();
	}

	@Test
	public void chartOfAKnownMomentInZhuanAndFeiPan() throws Exception {
		for (int pattern = 0; pattern < 2; pattern++) {
			pan(pattern);
			// 2024-03-15 10:30 is 惊蛰下元阳遁四局 under 拆补法; only the pan type in brackets differs
			// between the two passes.
			assertEquals("时家奇门　惊蛰下元阳遁四局　拆补法" + (pattern == 0 ? "（转盘）" : "（飞盘）"), text(R.id.QiMenTitleName));
			assertEquals("甲辰丁卯戊寅丁巳", text(R.id.QiMenTitleYearGZ, R.id.QiMenTitleMonthGZ,
					R.id.QiMenTitleDayGZ, R.id.QiMenTitleTimeGZ));
			assertEquals("[甲寅旬]", text(R.id.QiMenTitleXunShou));
			assertEquals("旬空：寅卯戌亥申酉子丑", text(R.id.QiMenTitleYearXunKong, R.id.QiMenTitleMonthXunKong,
					R.id.QiMenTitleDayXunKong, R.id.QiMenTitleTimeXunKong));
			assertEquals("值符天英落一宫　值使景门落三宫", text(R.id.QiMenFuShi));
			// The star held by gongs[0] must be the 值符 star 天英 named in the title.
			assertEquals("天英", QiMenChart.qimenjufull9XNames[MainActivity.qiMenState.gongs[0].starIndex]);
			assertEquals(9, a.gridView9Gong.getAdapter().getCount());
		}
	}

	/**
	 * 2024-02-04 18:00, 立春上元阳遁八局, hour 辛酉 (甲寅旬, 癸 in 巽): 值符天辅 goes to 辛's 坤, so 值符 starts in 坤
	 * and the rest follow 阳顺 (坤兑乾坎艮震巽离); 值符神 1 starts them on the earth board, at 巽. Grid order is
	 * 巽离坤 / 震中兑 / 艮坎乾.
	 */
	@Test
	public void eightSpiritsStartWithTheZhiFuStar() throws Exception {
		String[] expected = { "九地九天值符朱雀腾蛇勾陈六合太阴", "值符腾蛇太阴九天六合九地朱雀勾陈" };
		for (int zhiFuShen = 0; zhiFuShen < 2; zhiFuShen++) {
			// Each pass relaunches with the other Zhuan_iZhiFuShen value.
			RuntimeEnvironment.getApplication().getSharedPreferences("rongqm", 0).edit().putInt("Zhuan_iZhiFuShen", zhiFuShen).commit();
			a = AppLauncher.launch(new Intent(Intent.ACTION_MAIN).putExtra("qijutime", at("2024-02-04 18:00")), 0);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
			String spirits = "";
			// The eight outer grid cells, leaving out the centre at position 4.
			for (int p : new int[] { 0, 1, 2, 3, 5, 6, 7, 8 })
				spirits += ((TextView) a.gridView9Gong.getChildAt(p).findViewById(R.id.TianPanShen)).getText();
			assertEquals(expected[zhiFuShen], spirits);
		}
	}

	/**
	 * 置闰法 (PP_iDingJuSelect 1) counts 15-day blocks from 23:00 on the day cycle % 15 + 1 days before 小寒:
	 * 小寒 2024 is 2024-01-06 (己巳, cycle 5), so from 2023-12-31 23:00 (its 冬至 2023-12-22 甲寅 is no 闰). 2024-12-28
	 * 12:00 is 362 days on, block 24, which stays 冬至; the day 丙寅 belongs to 甲子, so 上元, 阳遁一局.
	 */
	@Test
	public void zhiRunLateInDecemberStaysInDongZhi() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("rongqm", 0).edit().putInt("PP_iDingJuSelect", 1).commit();
		a = AppLauncher.launch(new Intent(Intent.ACTION_MAIN).putExtra("qijutime", at("2024-12-28 12:00")), 0);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		assertEquals("时家奇门　冬至上元阳遁一局　置闰法（转盘）", text(R.id.QiMenTitleName));
	}

	@Test
	public void eachChartMethodDrawsItsTitleAndPalacesInZhuanAndFeiPan() throws Exception {
		int[] names = { R.string.qm_shijia, R.string.qm_yinpan, R.string.qm_nianjia, R.string.qm_yuejia, R.string.qm_rijia,
				R.string.qm_taiyirijia, R.string.qm_fenjia, R.string.qm_yinpanke, R.string.qm_feigongxiaoqim,
				R.string.qm_zhangrijia, R.string.qm_mingfa, R.string.qm_shanxiang };
		for (int pattern = 0; pattern < 2; pattern++) {
			pan(pattern);
			// Method m draws a title starting with names[m]; all twelve methods keep nine palaces.
			for (int m = 0; m < 12; m++) {
				pick("2024-03-15 10:30", m);
				assertTrue(m + ": " + text(R.id.QiMenTitleName), text(R.id.QiMenTitleName).startsWith(a.getString(names[m])));
				assertEquals(9, a.gridView9Gong.getChildCount());
			}
		}
	}

	@Test
	public void nextAndPreviousStepByEachMethod() throws Exception {
		start();
		long h = 3600000L, d = 24 * h;
		// Step size of methods 0 to 10; method 2, for example, moves 2024-03-15 to 2025-03-15, 365
		// days on past the end of February.
		long[] steps = { 2 * h, 2 * h, 365 * d, 30 * d, d, d, 10 * 60000L, 10 * 60000L, 2 * h, d, 2 * h };
		for (int m = 0; m < 11; m++) {
			pick("2024-03-15 10:30", m);
			long t0 = time();
			click(button(R.string.next_ju));
			// Previous undoes next exactly, giving back t0.
			assertEquals("next " + m, steps[m], time() - t0);
			click(button(R.string.prev_ju));
			assertEquals("prev " + m, t0, time());
		}
		pick("2024-03-15 10:30", 11);
		// Method 11 steps through settingsRoot rather than the time: from 3:02 next goes to 4:00,
		// and previous comes back to 3:02.
		MainActivity.qiMenState.settingsRoot.minute = 2;
		click(button(R.string.next_ju));
		assertEquals(4, MainActivity.qiMenState.settingsRoot.hour);
		assertEquals(0, MainActivity.qiMenState.settingsRoot.minute);
		click(button(R.string.prev_ju));
		assertEquals(3, MainActivity.qiMenState.settingsRoot.hour);
		assertEquals(2, MainActivity.qiMenState.settingsRoot.minute);
	}

	@Test
	public void nextAndPreviousWrapAt2100And1900() throws Exception {
		start();
		int now = new SimpleDateTime().getYear();
		// Stepping past the end of 2100 or before 1900 lands in the current year.
		pick("2100-12-31 23:00", 0);
		click(button(R.string.next_ju));
		assertEquals(now, MainActivity.qiMenState.solarTime.getYear());
		pick("1900-01-01 00:30", 0);
		click(button(R.string.prev_ju));
		assertEquals(now, MainActivity.qiMenState.solarTime.getYear());
	}

	@Test
	public void jumpToATypedTime() throws Exception {
		start();
		click(button(R.string.shortcutqiju));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.shortcuttime)).setText("202406011230");
		ok();
		assertEquals(at("2024-06-01 12:30"), time());
		click(button(R.string.shortcutqiju));
		// Confirming without typing anything leaves the time as it was.
		ok();
		assertEquals(at("2024-06-01 12:30"), time());
		for (String typed : new String[] { ".", "10.30" }) {
			click(button(R.string.shortcutqiju));
			((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.shortcuttime)).setText(typed);
			ok();
			// Inputs of these forms change nothing either.
			assertEquals(typed, at("2024-06-01 12:30"), time());
		}
	}

	@Test
	public void theBoardsGestureDetectorSeesEachTouchOnce() throws Exception {
		start();
		// A one-element array, so the listener can count into it.
		int[] downs = { 0 };
		a.gridView9Gong.setGestureDetector(new GestureDetector(a, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				downs[0]++;
				return true;
			}
		}));
		// A single down event must reach the detector once.
		a.gridView9Gong.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(1, downs[0]);
	}

	@Test
	public void typedTimeParserBranchesAndErrorToasts() throws Exception {
		start();
		// The digit count decides which fields are set, and the rest come from the chart: "20915"
		// sets day 2 and 09:15 and keeps 2024-03. A trailing dot reads from the year down, so
		// "20237." sets 2023 and July and keeps the day and time.
		String[][] cases = { { "5", "2024-03-15 10:05" }, { "915", "2024-03-15 09:15" }, { "2215", "2024-03-15 22:15" },
				{ "20915", "2024-03-02 09:15" }, { "201215", "2024-03-20 12:15" }, { "5201215", "2024-05-20 12:15" },
				{ "11201215", "2024-11-20 12:15" }, { "199901020304", "1999-01-02 03:04" }, { "2023.", "2023-03-15 10:30" },
				{ "20237.", "2023-07-15 10:30" }, { "2023071.", "2023-07-01 10:30" }, { "2023070108.", "2023-07-01 08:30" },
				{ ".20230701.", "2023-07-01 10:30" } };
		for (String[] c : cases) {
			// Resets the chart before each case, because missing fields are taken from the current
			// chart.
			a.showJu(new SimpleDateTime(at("2024-03-15 10:30")), JuType.AutoQiJu, MainActivity.qiMenState.panInfoResult, -1);
			a.jumpToTime(c[0]);
			assertEquals(c[0], at(c[1]), time());
		}
		String[][] errors = { { "60", "分钟数不合法,超出范围!" }, { "2400", "小时数不合法,超出范围!" }, { "13011200", "月份数不合法,超出范围!" },
				{ "210101011200", "年份数超出范围!" }, { "02301200", "日期数超出范围!" } };
		// Sets 2024-03-15 10 o'clock and keeps minute 30 from the last case, giving the time the
		// error checks expect.
		a.jumpToTime("2024031510.");
		for (String[] e : errors) {
			a.jumpToTime(e[0]);
			// Each out-of-range input shows its own message and leaves the time as it was.
			assertEquals(e[1], toast());
			assertEquals(at("2024-03-15 10:30"), time());
		}
	}

	@Test
	public void floatingToolStripStatusAndDayNight() throws Exception {
		start();
		View strip = a.findViewById(R.id.supsendJuBtn);
		click(button(R.string.short_tool));
		assertEquals(View.VISIBLE, strip.getVisibility());
		boolean status = QiMenChart.settingsA.showStatus;
		// btnShowJyXx flips the status-line setting.
		click(a.findViewById(R.id.btnShowJyXx));
		assertEquals(!status, QiMenChart.settingsA.showStatus);
		boolean night = MainActivity.dayMode;
		click(a.findViewById(R.id.btnDayNight));
		assertEquals(!night, MainActivity.dayMode);
		click(button(R.string.short_tool));
		assertEquals(View.GONE, strip.getVisibility());
	}

	/** After the 日/夜 toggle, palace and pillar texts stand out from the night background. */
	@Test
	public void nightToggleRecoloursPalacesAndPillars() throws Exception {
		start();
		click(button(R.string.short_tool));
		click(a.findViewById(R.id.btnDayNight));
		// Background colour of night mode, which every text must stand apart from.
		int bg = a.getResources().getColor(R.color.night_bgcolor);
		for (int id : new int[] { R.id.QiMenTitleYearGZ, R.id.QiMenTitleMonthGZ, R.id.QiMenTitleDayGZ })
			assertTrue(far(((TextView) a.findViewById(id)).getCurrentTextColor(), bg));
		for (int i = 0; i < 9; i++)
			standOut(a.gridView9Gong.getChildAt(i), bg);
	}

	/** Each text drawn on the palace's own background differs from it. */
	static void standOut(View v, int bg) {
		// Checks every leaf TextView with no background of its own whose text is not blank once
		// ideographic spaces are turned into spaces and trimmed.
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				standOut(((android.view.ViewGroup) v).getChildAt(i), bg);
		else if (v instanceof TextView && v.getBackground() == null && ((TextView) v).getText().toString().replace('\u3000', ' ').trim().length() > 0)
			assertTrue(((TextView) v).getText() + "", far(((TextView) v).getCurrentTextColor(), bg));
	}

	static boolean far(int c, int bg) {
		// Sum of the per-channel RGB differences, out of 765 at most, must be over 96.
		return Math.abs(Color.red(c) - Color.red(bg)) + Math.abs(Color.green(c) - Color.green(bg)) + Math.abs(Color.blue(c) - Color.blue(bg)) > 96;
	}

	@Test
	public void palaceTapOpensKeYing() throws Exception {
		start();
		a.gridView9Gong.performItemClick(null, 0, 0);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(KeYing.class.getName(), started.getComponent().getClassName());
		// Grid position 0 opens KeYing with palace 3 and position 0.
		assertEquals(3, started.getIntExtra("Gong", -1));
		assertEquals(0, started.getIntExtra("Position", -1));
		a.gridView9Gong.performItemClick(null, 4, 0);
		pick("2024-03-15 10:30", 5);
		// Neither the centre cell, nor any cell under method 5, starts an activity, so no Intent
		// is queued.
		a.gridView9Gong.performItemClick(null, 0, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void questionClassShowsItsNotes() throws Exception {
		start();
		ListBox classes = (ListBox) a.findViewById(R.id.listQMCls);
		assertTrue(classes.getItemCount() > 1);
		classes.listView.performItemClick(null, 1, 1);
		// An unregistered copy shows the registration notice instead of the class notes; item 0
		// shows nothing.
		assertEquals(a.getString(R.string.reg_readcontent), text(R.id.tvClsReadText));
		// behind the licence check: the class's own notes
		assertTrue(DataManager.getClassText(classes.getSelectedItem(), classes.getSelectedItemId(), a.getResources()).length() > 0);
		classes.listView.performItemClick(null, 0, 0);
		assertEquals("", text(R.id.tvClsReadText));
	}

	@Test
	public void keYingPanelForAPalace() throws Exception {
		start();
		ListBox palaces = (ListBox) a.findViewById(R.id.listGong);
		View panel = a.findViewById(R.id.keyinLayout);
		// Palace item 1 shows the KeYing panel with text, and item 5 hides it.
		palaces.listView.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(text(R.id.keying_10gan).length() > 0);
		palaces.listView.performItemClick(null, 5, 5);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void juJiePanel() throws Exception {
		start();
		View panel = a.findViewById(R.id.tvjujieReadmeScroll);
		int shown = panel.getVisibility();
		click(a.findViewById(R.id.isshow_jujie_layout));
		assertNotEquals(shown, panel.getVisibility());
		// The panel's text for this chart mentions 天英值巳时 and 雷火丰.
		assertTrue(text(R.id.tvjujieReadme).matches("(?s).*天英值巳时.*雷火丰.*"));
	}

	@Test
	public void nianMingMarksFromBirthYearAndGender() throws Exception {
		start();
		ListBox years = (ListBox) a.findViewById(R.id.listNianMing);
		int[] born1984 = marks();
		// Year item 100 is the 庚辰 year; changing the birth year or the gender changes the palace
		// marks.
		years.listView.performItemClick(null, 100, 100);
		assertEquals("庚辰", text(R.id.ju_nm_text));
		int[] male = marks();
		assertFalse(java.util.Arrays.equals(born1984, male));
		click(a.findViewById(R.id.mradioXBNv));
		assertFalse(java.util.Arrays.equals(male, marks()));
	}

	static int[] marks() {
		int[] m = new int[9];
		for (int i = 0; i < 9; i++)
			m[i] = MainActivity.qiMenState.gongs[i].yuanYearStar * 10 + MainActivity.qiMenState.gongs[i].baZhaiIndex;
		return m;
	}

	@Test
	public void saveChartWithNotesInsertsThenUpdates() throws Exception {
		start();
		// Saving with empty notes is refused.
		click(a.findViewById(R.id.saveOk));
		assertEquals(a.getString(R.string.save_empty_alert), toast());
		((EditText) a.findViewById(R.id.ju_title_content)).setText("问事");
		((EditText) a.findViewById(R.id.ju_mem_content)).setText("断语");
		click(a.findViewById(R.id.saveOk));
		assertEquals(a.getString(R.string.save_ju_ok), toast());
		assertEquals("问事/断语", rows());
		pick("2023-07-01 08:00", 0);
		// Moving to another time clears the note fields.
		assertEquals("", text(R.id.ju_title_content, R.id.ju_mem_content));
		// the record OpenHistory returns is drawn with its notes
		a.onActivityResult(2, 1, new Intent().putExtra("HistoryQiJu", 1).putExtra("JuID", 1));
		assertEquals("问事断语", text(R.id.ju_title_content, R.id.ju_mem_content));
		((EditText) a.findViewById(R.id.ju_mem_content)).setText("改后");
		click(a.findViewById(R.id.saveOk));
		assertEquals(a.getString(R.string.update_ju_ok), toast());
		// Saving a reopened record updates that row instead of adding one.
		assertEquals("问事/改后", rows());
		assertTrue(MainActivity.autoBakHistory);
	}

	static String rows() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MainActivity.dataDir + "/" + DbConstants.DB_NAME, null, 0);
		// group_concat joins all rows with commas, so a single record reads as "问事/断语".
		String all = DatabaseUtils.stringForQuery(db, "select group_concat(title || '/' || mem) from qmju", null);
		db.close();
		return all;
	}

	@Test
	public void clearTheNoteFields() throws Exception {
		start();
		((EditText) a.findViewById(R.id.ju_title_content)).setText("问事");
		((EditText) a.findViewById(R.id.ju_name_title_content)).setText("张三");
		click(a.findViewById(R.id.saveClear));
		// Clearing asks for confirmation, then empties all three fields.
		ok();
		assertEquals("", text(R.id.ju_title_content, R.id.ju_name_title_content, R.id.ju_mem_content));
	}

	@Test
	public void backKeyExitsOnTheSecondPress() throws Exception {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		click(button(R.string.short_tool));
		// The first back hides the tool strip and warns with ms_exit; only the second back
		// finishes.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(View.GONE, a.findViewById(R.id.supsendJuBtn).getVisibility());
		assertEquals(a.getString(R.string.ms_exit), toast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void menuKeyTogglesTheOptionsPopup() throws Exception {
		start();
		// Each call flips the options popup between shown and hidden.
		a.onMenuOpened(0, null);
		assertTrue(a.moreMenuPopup.isShowing());
		a.onMenuOpened(0, null);
		assertFalse(a.moreMenuPopup.isShowing());
	}
}
