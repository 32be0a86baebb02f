/*
 * Tests the time-and-place picker opened from tool bar slot 0 of the chart. It covers each way of
 * choosing a time (solar lists, lunar lists, ganzhi pillars, the now button), the method list,
 * province and county, typed or GPS longitude and the true-solar-time check. Each test first calls
 * open, which starts a fresh MainActivity at a fixed time and stores it in main. It then changes
 * the picker, finishes with ok or OnClickCancel, and reads the chart's title lines back through
 * line.
 */
package Rong.Yi.QiMen;

import static Rong.Yi.QiMen.ChartJobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** SelectTimeQiJu (tool bar 0): the chosen time, method and place reach the main chart. */
@RunWith(RobolectricTestRunner.class)
public class SelectTimeQiJuJobsTest {
	/**
	 * Set by open and then read by ok and the assertions, so open must run first in every test.
	 */
	MainActivity main;

	/**
	 * Starts the chart at the given time and method and opens tool 0 on it, so the picker's lists
	 * start out showing that time.
	 */
	SelectTimeQiJu open(String time, int method) throws Exception {
		main = start(time, method).get();
		return tool(main, 0, SelectTimeQiJu.class);
	}

	/**
	 * Presses OK and checks that the picker answered with result code 1. It then hands the picker
	 * back to main through back with slot 0, before any chart line is read.
	 */
	void ok(SelectTimeQiJu s) {
		s.OnClickOk(null);
		assertEquals(1, shadowOf(s).getResultCode());
		back(main, 0, s);
	}

	/**
	 * Year index 123 is 1900 + 123 = 2023, month index 1 is February (28 days in 2023) and day
	 * index 19 is the 20th. The lunar and ganzhi lists follow the solar choice at once: 2023-02-20
	 * is 二月初一 in a 癸卯 year and a 甲寅 month.
	 */
	@Test
	public void solarDateAndTimeReachTheChart() throws Exception {
		SelectTimeQiJu s = open("2024-05-15 10:30", 0);
		pick(s.yearList, 123);
		pick(s.monthList, 1);
		assertEquals(28, s.dayList.getItemCount());
		pick(s.dayList, 19);
		pick(s.hourList, 15);
		pick(s.minuteList, 45);
		assertEquals("二月", s.lunarMonthList.getText());
		assertEquals("初一", s.lunarDayList.getText());
		assertEquals("癸卯甲寅", s.gzYearList.getText() + s.gzMonthList.getText());
		ok(s);
		assertTrue(line(main, R.id.QiMenTitleGongLi), line(main, R.id.QiMenTitleGongLi).contains("2023年02月20日15时45分"));
	}

	/**
	 * Lunar year index 2023 - 1899 gives 2023, which has 13 months because of its 闰二月. Index 2 is
	 * that leap month (正月, 二月, 闰二月), day index 9 is 初十 and shichen index 6 gives 12:00, which
	 * lands on 2023-03-31.
	 */
	@Test
	public void lunarDateAndShiChenGiveTheSolarDate() throws Exception {
		SelectTimeQiJu s = open("2024-05-15 10:30", 0);
		pick(s.lunarYearList, 2023 - 1899);
		assertEquals(13, s.lunarMonthList.getItemCount());
		pick(s.lunarMonthList, 2);
		pick(s.lunarDayList, 9);
		pick(s.lunarShiChenList, 6);
		ok(s);
		assertTrue(line(main, R.id.QiMenTitleGongLi), line(main, R.id.QiMenTitleGongLi).contains("2023年03月31日12时00分"));
		assertTrue(line(main, R.id.QiMenTitleNongLi), line(main, R.id.QiMenTitleNongLi).contains("闰二月初十"));
	}

	/**
	 * 2024-04-30 is a 甲子 day. Picking a year pillar opens a dialog of matching years, and the
	 * third one is clicked. After the month, day and hour pillars are picked, the solar lists have
	 * moved to 2024-07-31, and the chart shows exactly the four pillars chosen.
	 */
	@Test
	public void ganZhiListsGiveATimeWithThosePillars() throws Exception {
		SelectTimeQiJu s = open("2024-04-30 10:30", 0);
		assertEquals("甲子", s.gzDayList.getText());
		pick(s.gzYearList, 40);
		AlertDialog years = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(years).clickOnItem(2);
		// Runs the main looper so the dialog's click is handled before the month pillar is picked.
		idle();
		pick(s.gzMonthList, 5);
		pick(s.gzDayList, 25);
		pick(s.gzShiChenList, 6);
		String chosen = s.gzYearList.getText() + s.gzMonthList.getText() + s.gzDayList.getText()
				+ s.gzShiChenList.getText();
		assertEquals("2024-7-31", s.yearList.getText() + "-" + (s.monthList.getSelectedIndex() + 1) + "-"
				+ (s.dayList.getSelectedIndex() + 1));
		ok(s);
		assertEquals(chosen, line(main, R.id.QiMenTitleYearGZ) + line(main, R.id.QiMenTitleMonthGZ)
				+ line(main, R.id.QiMenTitleDayGZ) + line(main, R.id.QiMenTitleTimeGZ));
	}

	/**
	 * The lists keep only minutes, and the clock moves while the test runs. So the listed time
	 * only has to lie within two minutes (120000 ms) of the time taken just before the click.
	 */
	@Test
	public void nowResetsTheListsToNow() throws Exception {
		SelectTimeQiJu s = open("2001-01-01 01:01", 0);
		SimpleDateTime now = new SimpleDateTime();
		s.selectNowButton.performClick();
		SimpleDateTime listed = new SimpleDateTime(s.yearList.getSelectedIndex() + 1900, s.monthList.getSelectedIndex() + 1,
				s.dayList.getSelectedIndex() + 1, s.hourList.getSelectedIndex(), s.minuteList.getSelectedIndex(), 0);
		assertTrue(Math.abs(listed.getMillis() - now.getMillis()) < 120000);
	}

	/**
	 * The mountain-direction box stays hidden for method 0, and method index 4 draws a chart
	 * titled 日家奇门.
	 */
	@Test
	public void chosenMethodDrawsItsChart() throws Exception {
		SelectTimeQiJu s = open("2024-05-15 10:30", 0);
		assertEquals(View.GONE, s.findViewById(R.id.boxShanXiangx).getVisibility());
		pick(s.qiMenSelectList, 4);
		ok(s);
		assertTrue(line(main, R.id.QiMenTitleName).startsWith("日家奇门"));
	}

	/**
	 * Method index 11 shows the mountain-direction box. Picking mountain index 2 fills in 10.0
	 * degrees. Typing 25 moves the mountain list to index 3 and resets the ju list to 0, so the
	 * title carries mountain 3's name and ends in 25.0度.
	 */
	@Test
	public void methodElevenTakesShanXiangAndDegrees() throws Exception {
		SelectTimeQiJu s = open("2024-05-15 10:30", 0);
		pick(s.qiMenSelectList, 11);
		assertEquals(View.VISIBLE, s.findViewById(R.id.boxShanXiangx).getVisibility());
		pick(s.shanXiangList, 2);
		assertEquals("10.0", s.shanXiangDuShuEdit.getText().toString());
		s.shanXiangDuShuEdit.setText("25");
		assertEquals(3, s.shanXiangList.getSelectedIndex());
		assertEquals(0, s.shanXiangJuShuList.getSelectedIndex());
		ok(s);
		String title = line(main, R.id.QiMenTitleName);
		assertTrue(title, title.startsWith("山向奇门") && title.contains(QiMenChart.fenShui24Names[3]) && title.endsWith("25.0度"));
	}

	/**
	 * Province index 18 (广东) fills in its longitude 113.26. County index 1 (深圳) replaces it with
	 * 114.06, and the address line shows both names with that value.
	 */
	@Test
	public void provinceAndCountySetThePlace() throws Exception {
		SelectTimeQiJu s = open("2024-05-15 10:30", 0);
		pick(s.shenList, 18);
		assertEquals("113.26", s.jingDuEdit.getText().toString());
		pick(s.xianList, 1);
		ok(s);
		assertEquals("地址：广东　深圳　114.06度", line(main, R.id.QiMenTitleAddress));
	}

	/**
	 * Under the German locale decimals are written with a comma, so this checks that the county's
	 * longitude still reaches the result intent as 117.65.
	 */
	@Test
	public void countyLongitudeSurvivesACommaDecimalLocale() throws Exception {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			SelectTimeQiJu s = open("2024-05-15 10:30", 0);
			pick(s.shenList, 1); // 天津
			pick(s.xianList, 1); // 塘沽, 117.65° in the county table
			s.OnClickOk(null);
			assertEquals(117.65f, shadowOf(s).getResultIntent().getFloatExtra("JingDu", 0), 0.001f);
		} finally {
			Locale.setDefault(before);
		}
	}

	/**
	 * Spaces around a typed longitude are accepted. Text that is not a number gives 120 in the
	 * result intent.
	 */
	@Test
	public void typedLongitudeIsCheckedOnOk() throws Exception {
		SelectTimeQiJu s = open("2024-05-15 10:30", 0);
		s.jingDuEdit.setText(" 100.5 ");
		s.OnClickOk(null);
		assertEquals(100.5f, shadowOf(s).getResultIntent().getFloatExtra("JingDu", 0), 0);
		s.jingDuEdit.setText("east");
		s.OnClickOk(null);
		assertEquals(120f, shadowOf(s).getResultIntent().getFloatExtra("JingDu", 0), 0);
	}

	/**
	 * While the fix is awaited, the locate button is disabled and the status line says so. The
	 * simulated fix at 87.62° fills the field, re-enables the button and reaches the address line
	 * as an automatic longitude.
	 */
	@Test
	public void gpsFixGivesTheLongitude() throws Exception {
		SelectTimeQiJu s = open("2024-05-15 10:30", 0);
		s.locateButton.performClick();
		assertFalse(s.locateButton.isEnabled());
		assertEquals("正在通过GPS获取经度…", s.jingDuStatusText.getText().toString());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(43.8);
		fix.setLongitude(87.62);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) s.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Delivers the location callback that was posted to the main looper.
		idle();
		assertTrue(s.locateButton.isEnabled());
		assertEquals("87.62", s.jingDuEdit.getText().toString());
		ok(s);
		assertEquals("地址：自动经度　87.62度", line(main, R.id.QiMenTitleAddress));
	}

	/**
	 * The chart at first includes the day's time difference in its true-solar line. One click on
	 * the check turns it off, and after OK the difference is gone.
	 */
	@Test
	public void trueSolarTimeCheckShowsTheDaysDifference() throws Exception {
		SelectTimeQiJu s = open("2024-05-15 10:30", 0);
		assertTrue(line(main, R.id.QiMenTitleTaiYang).contains("今日时差"));
		s.shiChaCheck.performClick();
		ok(s);
		assertFalse(line(main, R.id.QiMenTitleTaiYang).contains("今日时差"));
	}

	/**
	 * Picking year 2099 shows no month tip. After OK, no dialog is left showing and the chart is
	 * drawn for 2099.
	 */
	@Test
	public void okPastTheLicenceDateDrawsForAnUnregisteredCopy() throws Exception {
		SelectTimeQiJu s = open("2024-05-15 10:30", 0);
		assertEquals(View.GONE, s.findViewById(R.id.selectMonthTip).getVisibility());
		pick(s.yearList, 2099 - 1900);
		ok(s);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(line(main, R.id.QiMenTitleGongLi).contains("2099年"));
	}

	/**
	 * Cancel answers with result code -1, and although the year was changed, the solar line stays
	 * as it was before.
	 */
	@Test
	public void cancelLeavesTheChart() throws Exception {
		SelectTimeQiJu s = open("2024-05-15 10:30", 0);
		String before = line(main, R.id.QiMenTitleGongLi);
		pick(s.yearList, 50);
		s.OnClickCancel(null);
		assertEquals(-1, shadowOf(s).getResultCode());
		back(main, 0, s);
		assertEquals(before, line(main, R.id.QiMenTitleGongLi));
	}
}
