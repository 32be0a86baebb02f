/*
 * Drives three chart option screens through the main activity and checks both the immediate redraw
 * and the value that comes back after a restart. Each test starts the main activity at a fixed
 * time with a chart kind number and opens a screen from an option grid. It then changes widgets
 * and either presses OK or pauses the screen, and drains the main looper before reading title
 * lines or the board. The chart settings live in static fields shared by every test. Each restart
 * lambda therefore clears the field under test first, so a passing assertion can only come from
 * the stored preferences.
 */
package Rong.Yi.QiMen;

import static Rong.Yi.QiMen.ChartJobs.*;
import static org.junit.Assert.*;

import android.util.TypedValue;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The options popup's chart screens: DingJuOption (general 1), ShowOption (general 4), FontSetup
 * (other 2). Each choice redraws the chart and, saved in the preferences, outlives a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionScreensJobsTest {
	/**
	 * Writes an int straight into the "rongqm" preferences and commits it synchronously, so the
	 * value is already stored when the activity reads it at start.
	 */
	static void pref(String key, int value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("rongqm", 0).edit().putInt(key, value).commit();
	}

	@Test
	public void dingJuMethodRedrawsTheChartAndOutlivesARestart() throws Exception {
		ActivityController<MainActivity> c = start("2024-05-15 10:30", 0);
		DingJuOption o = option(c.get(), R.id.option_grid_gen, 1, DingJuOption.class).get();
		o.findViewById(R.id.radioDingJuZhiRun).performClick();
		// OnClickOk is called directly with a null view, so this path must not use its argument.
		o.OnClickOk(null);
		// The redraw is posted, so the looper is drained before the title is read.
		idle();
		assertTrue(line(c.get(), R.id.QiMenTitleName).contains("置闰"));
		// The lambda resets the in-memory mode to 0 before the restart, so 置闰 can only reappear if
		// the choice was read back from the preferences.
		assertTrue(line(restart(c, () -> QiMenChart.settingsB.mode = 0), R.id.QiMenTitleName).contains("置闰"));
	}

	@Test
	public void leavingDingJuUntouchedKeepsTheMethod() throws Exception {
		// Stores mode 2 before start, so the screen opens showing it.
		pref("PP_iDingJuSelect", 2);
		ActivityController<MainActivity> c = start("2024-05-15 10:30", 0);
		// Pausing without touching any widget must not overwrite the loaded mode with a default.
		option(c.get(), R.id.option_grid_gen, 1, DingJuOption.class).pause();
		idle();
		assertEquals(2, QiMenChart.settingsB.mode);
		// Mode 2 shows up in the title as 茅山.
		assertTrue(line(c.get(), R.id.QiMenTitleName).contains("茅山"));
	}

	@Test
	public void dingJuMonthAndDayVariantsReachTheChart() throws Exception {
		// Chart kind 4 is used here instead of 0, and the title then begins with 日家奇门4.
		ActivityController<MainActivity> c = start("2024-05-15 10:30", 4);
		DingJuOption o = option(c.get(), R.id.option_grid_gen, 1, DingJuOption.class).get();
		o.findViewById(R.id.radioDingJuMonth147).performClick();
		o.findViewById(R.id.radioDingJuDay3).performClick();
		o.OnClickOk(null);
		idle();
		assertTrue(line(c.get(), R.id.QiMenTitleName).startsWith("日家奇门4"));
		// The day variant reaches the current chart's own settings as scale 1.
		assertEquals(1, MainActivity.qiMenState.settingsPanA.scale);
	}

	@Test
	public void dingJuSpansReachTheChartAndABadOneResetsAll() throws Exception {
		// The start minute is not a multiple of five, so shortening the span to 5 minutes changes
		// the 刻 label.
		ActivityController<MainActivity> c = start("2024-05-15 10:37", 6);
		String ke = line(c.get(), R.id.QiMenTitleKeGZ);
		DingJuOption o = option(c.get(), R.id.option_grid_gen, 1, DingJuOption.class).get();
		o.fenMinutesEdit.setText("5");
		o.OnClickOk(null);
		idle();
		assertNotEquals(ke, line(c.get(), R.id.QiMenTitleKeGZ));
		o = option(c.get(), R.id.option_grid_gen, 1, DingJuOption.class).get();
		// A value that is not a number makes the screen reset all four spans.
		o.zrNumsEdit.setText("x");
		o.OnClickOk(null);
		idle();
		assertEquals(ke, line(c.get(), R.id.QiMenTitleKeGZ));
		// After the reset the spans are back to 9, 10, 10 and 15, which is why the 刻 label matches
		// its first reading again.
		assertEquals("9 10 10 15", QiMenChart.defaultSpanA + " " + QiMenChart.defaultSpanB + " "
				+ QiMenChart.defaultSpanC + " " + QiMenChart.defaultSpanD);
	}

	@Test
	public void showSwitchesChangeTheChart() throws Exception {
		ActivityController<MainActivity> c = start("2024-05-15 10:30", 0);
		// Snapshot of the board before the change, to compare against afterwards.
		String board = board(c.get());
		ActivityController<ShowOption> o = option(c.get(), R.id.option_grid_gen, 4, ShowOption.class);
		o.get().gongLiCheck.performClick();
		o.get().ziBaiCheck.performClick();
		// Pausing applies the two switches without OK.
		o.pause();
		idle();
		// Unticking 公历 leaves that title line empty.
		assertEquals("", line(c.get(), R.id.QiMenTitleGongLi));
		assertNotEquals(board, board(c.get()));
	}

	@Test
	public void showFgSourceChangesTheBoard() throws Exception {
		ActivityController<MainActivity> c = start("2024-05-15 10:30", 0);
		String board = board(c.get());
		ShowOption o = option(c.get(), R.id.option_grid_gen, 4, ShowOption.class).get();
		pick(o.showFgList, 2);
		o.OnClickOk(null);
		idle();
		// List position 2 is stored as showFG 2.
		assertEquals(2, QiMenChart.settingsA.showFG);
		assertNotEquals(board, board(c.get()));
	}

	@Test
	public void showOkKeepsTheSwitchesOverARestart() throws Exception {
		ActivityController<MainActivity> c = start("2024-05-15 10:30", 0);
		ShowOption o = option(c.get(), R.id.option_grid_gen, 4, ShowOption.class).get();
		o.nongLiCheck.performClick();
		o.keYinQiMenCheck.performClick();
		o.OnClickOk(null);
		idle();
		// Both flags are set to true before the restart, so the empty 农历 line and a false flagH
		// prove that the saved switches were restored.
		MainActivity main = restart(c, () -> QiMenChart.settingsA.showNongLi = QiMenChart.settingsA.flagH = true);
		assertEquals("", line(main, R.id.QiMenTitleNongLi));
		assertFalse(QiMenChart.settingsA.flagH);
	}

	/**
	 * Converts sp to pixels with the same display metrics the views use, so getTextSize (pixels)
	 * can be compared directly.
	 */
	static float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fontSizesChangeTheChartText() throws Exception {
		ActivityController<MainActivity> c = start("2024-05-15 10:30", 0);
		TextView title = c.get().findViewById(R.id.QiMenTitleName);
		// The title starts at 15sp.
		assertEquals(sp(15), title.getTextSize(), 0.01);
		ActivityController<FontSetup> o = option(c.get(), R.id.option_grid_other, 2, FontSetup.class);
		// Spinner position 3 gives 12sp, as the check after the pause shows.
		o.get().panFontSpinner.setSelection(3);
		o.get().panFontBoldCheck.performClick();
		o.pause();
		idle();
		assertEquals(sp(12), title.getTextSize(), 0.01);
		assertTrue(title.getPaint().isFakeBoldText());
	}

	@Test
	public void fontOkKeepsTheSizesOverARestart() throws Exception {
		ActivityController<MainActivity> c = start("2024-05-15 10:30", 0);
		FontSetup o = option(c.get(), R.id.option_grid_other, 2, FontSetup.class).get();
		// Spinner position 5 gives 14sp after the restart.
		o.panFontSpinner.setSelection(5);
		o.OnClickOk(null);
		idle();
		// textSize0 is zeroed before the restart, so the 14sp can only come from the saved
		// preference.
		TextView title = restart(c, () -> TextStyle.textSize0 = 0).findViewById(R.id.QiMenTitleName);
		assertEquals(sp(14), title.getTextSize(), 0.01);
	}
}
