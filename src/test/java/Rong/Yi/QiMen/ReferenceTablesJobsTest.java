/*
 * Opens each reference screen from the main activity's tools popup and checks its output for fixed
 * inputs. openTool launches MainActivity at 2024-02-10 12:00 through the qijutime extra, clicks
 * one popup item, and builds whatever activity the started intent names; the caller's declared
 * type decides the cast. Each pick is followed directly by an assertion with no looper run in
 * between. text and spirits read TextViews by id.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The tools popup's reference screens (NianMing, TianGanTable, JiaZiTable, HuanHeiActivity), each
 * opened from the main screen showing the chart of 2024-02-10 12:00.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferenceTablesJobsTest {
	@SuppressWarnings("unchecked")
	static <T extends Activity> T openTool(int item) throws Exception {
		MainActivity main = AppLauncher.launch(new Intent(Intent.ACTION_MAIN).putExtra("qijutime",
				new SimpleDateTime(2024, 2, 10, 12, 0, 0).getMillis()), 300);
		// The popup list is clicked directly, without opening the popup first.
		main.contextMenuPopup.listView.performItemClick(null, item, item);
		Intent sent = shadowOf(main).getNextStartedActivity();
		// The class is loaded from the intent's component name, so a wrong popup item fails with a
		// ClassCastException where the caller assigns the result.
		return (T) Robolectric.buildActivity((Class<T>) Class.forName(sent.getComponent().getClassName()), sent)
				.setup().get();
	}

	static void pick(ListBox box, int index) {
		box.listView.performItemClick(null, index, index);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Twelve cell ids in branch order 子 to 亥; spirits looks each one up inside a row layout, so
	 * the same ids serve the day row and the hour row.
	 */
	static final int[] SHEN = { R.id.hhShen0, R.id.hhShen1, R.id.hhShen2, R.id.hhShen3, R.id.hhShen4, R.id.hhShen5,
			R.id.hhShen6, R.id.hhShen7, R.id.hhShen8, R.id.hhShen9, R.id.hhShen10, R.id.hhShen11 };

	/** The spirit over each of the twelve branches 子..亥 in one row. */
	static String spirits(HuanHeiActivity h, int row) {
		StringBuilder sb = new StringBuilder();
		for (int id : SHEN)
			sb.append(((TextView) h.findViewById(row).findViewById(id)).getText().toString().replace("\n", ""));
		return sb.toString();
	}

	@Test
	public void nianMingGivesPillarsAndNaYinOfASolarBirthTime() throws Exception {
		NianMing n = openTool(5);
		pick(n.yearBox, 90);
		pick(n.monthBox, 4);
		pick(n.dayBox, 16);
		pick(n.hourBox, 10);
		// The output joins the year, month, day and hour pillars and ends with the 纳音 of the year
		// pillar, such as 路旁土 for 庚午.
		assertEquals("庚午　辛巳　壬午　乙巳　路旁土", text(n, R.id.tvnianming));
		// Setting the solar date also updates the lunar month and day boxes.
		assertEquals("四月", n.lunarMonthBox.getText());
		assertEquals("廿三", n.lunarDayBox.getText());
		n.OnClickReturn(null);
		assertTrue(n.isFinishing());
	}

	@Test
	public void nianMingTakesTheDayAndHourAfter23FromTheNextDay() throws Exception {
		// 2000-01-01 is 戊午, so 23:30 is the 子 hour of 己未: 甲己还加甲 gives 甲子. Still 己卯 year
		// and 丙子 month (小寒 falls on 01-06).
		NianMing n = openTool(5);
		pick(n.yearBox, 100);
		pick(n.monthBox, 0);
		pick(n.dayBox, 0);
		// Hour and minute are picked last; 23:30 moves the day and hour pillars to the next day
		// but leaves the year and month.
		pick(n.hourBox, 23);
		pick(n.minuteBox, 30);
		assertEquals("己卯　丙子　己未　甲子　城头土", text(n, R.id.tvnianming));
	}

	@Test
	public void nianMingConvertsALeapMonthLunarDate() throws Exception {
		NianMing n = openTool(5);
		// The lunar year list index is the year minus 1899.
		pick(n.lunarYearBox, 2023 - 1899);
		// In a leap year the leap month follows its base month, so 闰二月 takes index 2 and pushes
		// the later months down one.
		assertEquals("闰二月", n.lunarMonthBox.items[2]);
		pick(n.lunarMonthBox, 2);
		pick(n.lunarDayBox, 0);
		pick(n.lunarShiChenBox, 9);
		// Picking the lunar date moves the solar boxes to 2023-03-22, the first day of that leap
		// month.
		assertEquals("2023 3 22", n.yearBox.getText() + " " + (n.monthBox.getSelectedIndex() + 1) + " "
				+ (n.dayBox.getSelectedIndex() + 1));
		assertEquals("癸卯　乙卯　己卯　癸酉　金箔金", text(n, R.id.tvnianming));
	}

	@Test
	public void huangDaoSpiritsOfADayAndHourStepByDayAndMonth() throws Exception {
		HuanHeiActivity h = openTool(12);
		assertEquals("农历：甲辰年正月初一", text(h, R.id.tvnl));
		assertEquals("干支：甲辰 丙寅 甲辰 庚午", text(h, R.id.tvgzl));
		// 寅月: 青龙 on 子; 辰日: 青龙 on 辰 for the hours.
		assertEquals("青龙明堂天刑朱雀金匮天德白虎玉堂天牢玄武司命勾陈", spirits(h, R.id.hhDayLayout));
		assertEquals("天牢玄武司命勾陈青龙明堂天刑朱雀金匮天德白虎玉堂", spirits(h, R.id.hhHourLayout));
		// Day steps move the date by one; the hour stays 午, so only its stem changes with the new
		// day.
		h.OnClickNextDay(null);
		assertEquals("干支：甲辰 丙寅 乙巳 壬午", text(h, R.id.tvgzl));
		assertTrue(spirits(h, R.id.hhHourLayout).startsWith("白虎玉堂天牢"));
		h.OnClickPrevDay(null);
		h.OnClickPrevDay(null);
		assertEquals("干支：甲辰 丙寅 癸卯 戊午", text(h, R.id.tvgzl));
		// Month steps go to the start of the next or previous solar month: from 02-09 forward
		// lands on 03-05 (惊蛰), and back from there on 02-04 (立春).
		h.OnClickNextMonth(null);
		assertEquals("3 5", (h.monthBox.getSelectedIndex() + 1) + " " + (h.dayBox.getSelectedIndex() + 1));
		assertTrue(spirits(h, R.id.hhDayLayout).startsWith("司命勾陈青龙"));
		h.OnClickPrevMonth(null);
		assertEquals("2 4", (h.monthBox.getSelectedIndex() + 1) + " " + (h.dayBox.getSelectedIndex() + 1));
		// Four steps back from 02-04 cross into January and reach 01-31, and one step forward
		// returns to 02-01.
		for (int i = 0; i < 4; i++)
			h.OnClickPrevDay(null);
		assertEquals("1 31", (h.monthBox.getSelectedIndex() + 1) + " " + (h.dayBox.getSelectedIndex() + 1));
		h.OnClickNextDay(null);
		assertEquals("2 1", (h.monthBox.getSelectedIndex() + 1) + " " + (h.dayBox.getSelectedIndex() + 1));
	}

	@Test
	public void huangDaoNowButtonShowsTodayAndCancelCloses() throws Exception {
		HuanHeiActivity h = openTool(12);
		// The button jumps to the current date; only the year and the day of the month are
		// compared.
		h.selectTimeButton.performClick();
		SimpleDateTime now = new SimpleDateTime();
		assertEquals(now.getYear() + " " + now.getDay(), h.yearBox.getText() + " " + (h.dayBox.getSelectedIndex() + 1));
		h.OnClickCancel(null);
		assertTrue(h.isFinishing());
	}

	@Test
	public void tianGanTableListsTheTwelveStagesFrom寅() throws Exception {
		TianGanTable t = openTool(8);
		// The screen shows a hint toast as soon as it opens.
		assertEquals(MainActivity.resources.getString(R.string.tianGanTableTouchMsg), ShadowToast.getTextOfLatestToast());
		ListView list = t.tianGanListView;
		// Rows start at 寅, so 子 is row 10. Each column is a stem and each cell that stem's stage
		// at the row's branch: 甲 is 临官 at 寅 and 沐浴 at 子.
		assertEquals(12, list.getAdapter().getCount());
		View yin = list.getAdapter().getView(0, null, list);
		assertEquals("临官", ((TextView) yin.findViewById(R.id.tgJia)).getText());
		assertEquals("长生", ((TextView) yin.findViewById(R.id.tgBing)).getText());
		View zi = list.getAdapter().getView(10, null, list);
		assertEquals("沐浴", ((TextView) zi.findViewById(R.id.tgJia)).getText());
		assertEquals("长生", ((TextView) zi.findViewById(R.id.tgXin)).getText());
		t.findViewById(R.id.tgTableBtnReturn).performClick();
		assertTrue(t.isFinishing());
	}

	@Test
	public void jiaZiTableListsTheSixtyPairsAndNaYin() throws Exception {
		JiaZiTable j = openTool(9);
		// The sixty pairs fill ten rows of six, numbered 01 to 60.
		assertEquals("01甲子", ((TextView) ((TableRow) j.mainTable.getChildAt(0)).getChildAt(0)).getText());
		assertEquals("60癸亥", ((TextView) ((TableRow) j.mainTable.getChildAt(9)).getChildAt(5)).getText());
		TableLayout naYin = j.naYinTable;
		// The 纳音 table pairs two cycle entries per name, giving 30 names in 15 rows of two.
		assertEquals(15, naYin.getChildCount());
		assertEquals("甲子乙丑海中金", ((TextView) ((TableRow) naYin.getChildAt(0)).getChildAt(0)).getText());
		assertEquals("壬戌癸亥大海水", ((TextView) ((TableRow) naYin.getChildAt(14)).getChildAt(1)).getText());
		j.findViewById(R.id.jzbtnReturn).performClick();
		assertTrue(j.isFinishing());
	}
}
