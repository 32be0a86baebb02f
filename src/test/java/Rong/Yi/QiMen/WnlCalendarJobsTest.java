/*
 * Opens the perpetual calendar from tool bar item 4 of a chart set on 2024-02-10. It checks the
 * solar, lunar and ganzhi month grids, the two terms shown above and below, month steps by swipe
 * and by the long-press menu, the date calculator and the result returned to the chart. cell reads
 * a day's texts by its place in the grid. menu long-presses a day and clicks a menu item, so each
 * test can follow the grid after every step.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The perpetual calendar, opened from the main tool bar on a chart of 2024-02-10 12:00. */
@RunWith(RobolectricTestRunner.class)
public class WnlCalendarJobsTest {
	MainActivity main;
	Intent sent;
	WnlCalendar cal;

	@Before
	public void openFromToolBar() throws Exception {
		openAt(12, 0);
	}

	/**
	 * The chart time travels in qijutime. The intent the tool bar starts is kept in sent so a
	 * result can later be delivered back to main.
	 */
	void openAt(int hour, int minute) throws Exception {
		main = AppLauncher.launch(new Intent(Intent.ACTION_MAIN).putExtra("qijutime",
				new SimpleDateTime(2024, 2, 10, hour, minute, 0).getMillis()), 300);
		main.toolGridView.performItemClick(null, 4, 4);
		sent = shadowOf(main).getNextStartedActivity();
		cal = Robolectric.buildActivity(WnlCalendar.class, sent).setup().visible().get();
	}

	/** Cell n of the grid's days (1-based), as "solar lunar ganzhi festival". */
	String cell(int n) {
		// dayIndex is the position of day 1 among the items, so day n sits at dayIndex + n - 1.
		// trim drops the trailing space when the festival text is empty.
		CalendarViewHolder c = (CalendarViewHolder) cal.items.get(cal.dayIndex + n - 1);
		return (c.GL.getText() + " " + c.NL.getText() + " " + c.GZ.getText() + " " + c.JJ.getText()).trim();
	}

	/**
	 * Checks that the long-press opened the menu, clicks the item, then idles the main looper so
	 * the item's work is done before the grid is read.
	 */
	void menu(int day, int item) {
		int at = cal.dayIndex + day - 1;
		cal.gridView.getOnItemLongClickListener().onItemLongClick(cal.gridView, ((CalendarViewHolder) cal.items.get(at)).root, at, at);
		assertTrue(cal.contextMenu.isShowing());
		cal.contextMenu.listView.performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends down, move and up 10 ms apart through the grid's own touch handling. The change in x
	 * and y decides which way, if any, the month steps.
	 */
	void swipe(float fromX, float toX, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		cal.gridView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		cal.gridView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
		cal.gridView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/**
	 * On 02-04 the term 立春 takes the place of the lunar day. 02-10, the first day of the lunar
	 * year, shows its month 正月 and the festival 春节. The top and bottom lines give the month's two
	 * terms with date and time.
	 */
	@Test
	public void monthGridShowsLunarDayGanzhiAndTerms() {
		assertEquals("4 立春 戊戌", cell(4));
		assertEquals("10 正月 甲辰 春节", cell(10));
		assertEquals("20 十一 甲寅", cell(20));
		assertEquals("立春 : 2024-02-04  16:27", cal.jieqiTopText.getText().toString());
		assertEquals("雨水 : 2024-02-19  12:13", cal.jieqiBottomText.getText().toString());
	}

	@Test
	public void switchesBetweenSolarLunarAndGanzhiMonths() {
		// The lunar month that holds February 1st, then the ganzhi month 乙丑 that holds it, then January.
		cal.findViewById(R.id.radioWnlNL).performClick();
		assertEquals("11 腊月 甲戌", cell(1));
		cal.findViewById(R.id.radioWnlGZL).performClick();
		assertEquals("乙丑" + MainActivity.resources.getString(R.string.cnmonth) + " ", cal.monthList.getText());
		assertEquals("6 小寒 己巳", cell(1));
		cal.findViewById(R.id.radioWnlGL).performClick();
		assertEquals("1 二十 甲子 元旦", cell(1));
	}

	/**
	 * The left swipe moves to March, whose lunar month 正月 starts on 2024-02-10. Menu item 1 steps
	 * back a month, item 2 forward a month and item 4 forward a year.
	 */
	@Test
	public void lunarMonthStepsCrossTheLeapYear2023() {
		swipe(400, 50, 100, 100);
		cal.findViewById(R.id.radioWnlNL).performClick();
		assertEquals("10 正月 甲辰 春节", cell(1));
		menu(1, 1); // 2023 has 闰二月, so 腊月 is its 13th month; 腊月初一 = 2024-01-11
		assertEquals("腊月", cal.monthList.getText());
		assertEquals("11 腊月 甲戌", cell(1));
		menu(1, 1); // 冬月初一 = 2023-12-13
		assertEquals("13 冬月 乙巳", cell(1));
		menu(1, 2);
		assertEquals("11 腊月 甲戌", cell(1));
		menu(1, 4); // 2024 has no leap month: its 腊月 is the 12th, 腊月初一 = 2024-12-31
		assertEquals("31 腊月 己巳", cell(1));
	}

	@Test
	public void lunarGridShowsTermsOnTheirOwnDates() {
		// 腊月 2023 runs from 2024-01-11 (cell 1): 立春 is 02-04 (cell 25), 02-06 is 腊月廿七 (cell 27).
		cal.findViewById(R.id.radioWnlNL).performClick();
		assertEquals("4 立春 戊戌", cell(25));
		assertEquals("6 廿七 庚子", cell(27));
	}

	@Test
	public void ganzhiMonthRunsUpToTheDayBeforeTheNextJie() {
		// 丙寅 2024 runs from 立春 02-04 to 03-04 (cell 30, 正月廿四 丁卯), as 惊蛰 is 03-05.
		cal.findViewById(R.id.radioWnlGZL).performClick();
		assertEquals("4 立春 戊戌", cell(1));
		assertEquals("4 廿四 丁卯", cell(30));
	}

	/**
	 * The month's first term sits at index month * 2 - 2 of jieQi24Names, so May gives 8. The top
	 * line starts with that term and the current year and month, and today's cell shows today's
	 * number.
	 */
	@Test
	public void todayShowsTheCurrentMonth() {
		cal.currentButton.performClick();
		SimpleDateTime now = new SimpleDateTime();
		assertTrue(cal.jieqiTopText.getText().toString().startsWith(QiMenEngine.jieQi24Names[now.getMonth() * 2 - 2]
				+ String.format(" : %04d-%02d", now.getYear(), now.getMonth())));
		assertEquals(now.getDay() + "", ((CalendarViewHolder) cal.items.get(cal.dayIndex + now.getDay() - 1)).GL.getText());
	}

	/**
	 * A right-to-left swipe steps to March and a left-to-right one back to February. A vertical
	 * swipe leaves the month unchanged.
	 */
	@Test
	public void horizontalSwipesStepMonthsAndVerticalOnesDoNothing() {
		swipe(400, 50, 100, 100);
		assertEquals("5 惊蛰 戊辰", cell(5));
		swipe(50, 400, 100, 100);
		assertEquals("4 立春 戊戌", cell(4));
		swipe(200, 200, 50, 500);
		assertEquals("4 立春 戊戌", cell(4));
	}

	/**
	 * Menu item 5 sets a reminder for the pressed day at the chart's 12:00. Items 2 and 1 step a
	 * month forward and back, and 4 and 3 a year forward and back. Item 0 returns the day with
	 * code 1, which the chart, once given the result, draws as 2024-02-20 12:00.
	 */
	@Test
	public void longPressMenuChartsTheDaySetsAReminderAndStepsMonthsAndYears() {
		menu(20, 5);
		Intent alarm = shadowOf(cal).getNextStartedActivity();
		assertEquals(QMAlarm.class.getName(), alarm.getComponent().getClassName());
		long feb20 = new SimpleDateTime(2024, 2, 20, 12, 0, 0).getMillis();
		assertEquals(feb20, alarm.getLongExtra("DateTime", 0));

		menu(1, 2);
		assertEquals("5 惊蛰 戊辰", cell(5));
		menu(1, 1);
		menu(1, 4);
		assertEquals("立春 : 2025-02-03  22:10", cal.jieqiTopText.getText().toString());
		menu(1, 3);
		assertEquals("4 立春 戊戌", cell(4));

		menu(20, 0);
		assertTrue(cal.isFinishing());
		assertEquals(1, shadowOf(cal).getResultCode());
		assertEquals(feb20, shadowOf(cal).getResultIntent().getLongExtra("DateTime", 0));
		shadowOf(main).receiveResult(sent, 1, shadowOf(cal).getResultIntent());
		assertTrue(((TextView) main.findViewById(R.id.QiMenTitleGongLi)).getText().toString().contains("2024年02月20日12时00分"));
	}

	@Test
	public void oddHourOpensOnTheBranchItFallsIn() throws Exception {
		openAt(13, 20); // 13:20 lies in 未 (13-15), the 8th branch; its index 7 returns as 14:00
		assertEquals(7, cal.hourList.getSelectedIndex());
		assertEquals("未时", cal.hourList.getText());
		menu(20, 0);
		assertEquals(new SimpleDateTime(2024, 2, 20, 14, 0, 0).getMillis(), shadowOf(cal).getResultIntent().getLongExtra("DateTime", 0));
	}

	/**
	 * Item 6 opens the date calculator on day 10. Ten days later is 2024-02-20, 正月十一, and ten days
	 * earlier is 01-31. Both days have the stem 甲, so the noon hour pillar stays 庚午.
	 */
	@Test
	public void dateCalculatorShowsTheDateSomeDaysAway() {
		menu(10, 6);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText days = dialog.findViewById(R.id.wnlCalcDays);
		days.setText("10");
		assertEquals("公历：2024-02-20 12:00:00", ((TextView) dialog.findViewById(R.id.tvgl)).getText().toString());
		assertEquals("农历：甲辰年正月十一", ((TextView) dialog.findViewById(R.id.tvnl)).getText().toString());
		assertEquals("干支：甲辰 丙寅 甲寅 庚午", ((TextView) dialog.findViewById(R.id.tvgzl)).getText().toString());
		days.setText("-10");
		assertEquals("干支：癸卯 乙丑 甲午 庚午", ((TextView) dialog.findViewById(R.id.tvgzl)).getText().toString());
	}

	/**
	 * Return closes the calendar with Activity.RESULT_OK.
	 */
	@Test
	public void returnCloses() {
		cal.returnButton.performClick();
		assertTrue(cal.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cal).getResultCode());
	}
}
