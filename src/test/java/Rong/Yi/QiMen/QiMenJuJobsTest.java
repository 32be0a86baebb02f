/*
 * Drives the pattern search end to end under Robolectric. Each test opens the search screen from
 * the main activity's tools popup, sets a date range and per-palace conditions through list boxes
 * and grids, presses search, and compares the hits stored in MainActivity.juHistory with a list
 * built separately from a QiMenChart for every two-hour step. juHistory is static and is reset
 * before each launch. search() runs the looper until the results activity is started and the
 * progress dialog has closed, then builds FindedActivity from that intent. The last tests use that
 * activity to check the results list, the preview, clearing and picking a result.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The pattern search (QiMenJu) and its results (FindedActivity), reached through the main screen's tools popup. */
@RunWith(RobolectricTestRunner.class)
public class QiMenJuJobsTest {
	/**
	 * Hour 10 of 2024-03-02 lies inside every range the tests set, so a condition copied from its
	 * chart must match at least once; tests assert this before comparing lists.
	 */
	static final SimpleDateTime KNOWN = new SimpleDateTime(2024, 3, 2, 10, 0, 0);
	MainActivity main;
	QiMenJu ju;

	@Before
	public void launch() throws Exception {
		// juHistory is static, so resetting it before launch keeps one test's hits out of the next
		// test's found().
		MainActivity.juHistory = new QiJuRecord();
		main = AppLauncher.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 1000);
		openSearch();
	}

	/** Tool bar item 6 opens the tools popup, whose item 6 starts the search screen. */
	void openSearch() {
		// Position 6 serves as the child view, the position and the id; the popup must be showing
		// before its list is clicked.
		main.toolGridView.performItemClick(main.toolGridView.getChildAt(6), 6, 6);
		idle();
		assertTrue(main.contextMenuPopup.isShowing());
		// A null view is enough for this click; popup item 6 starts QiMenJu, and its intent is
		// taken from the shadow and built into a live activity.
		main.contextMenuPopup.listView.performItemClick(null, 6, 6);
		ju = Robolectric.buildActivity(QiMenJu.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static void idle() {
		// Runs the main thread's posted work, so the handlers of a click finish before the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void pick(ListBox box, int index) {
		box.listView.performItemClick(null, index, index);
		idle();
	}

	static void tick(GridViewTouch grid, int item) {
		// A fresh item view is built from the adapter and its text view is clicked, so the tick
		// goes through the item's own click listener without relying on laid-out children.
		grid.getAdapter().getView(item, null, grid).findViewById(R.id.findJuItemTv).performClick();
		idle();
	}

	/** The range 2024-03-01 to 2024-03-03. */
	void threeDays() {
		// Arguments are zero-based list positions: month index 2 is March, and day indices 0 and 2
		// are the 1st and the 3rd.
		pick(ju.beginYearBox, 124); pick(ju.beginMonthBox, 2); pick(ju.beginDayBox, 0);
		pick(ju.endYearBox, 124); pick(ju.endMonthBox, 2); pick(ju.endDayBox, 2);
	}

	/** Clicks the search button and waits for the results screen the search opens. */
	FindedActivity search() throws Exception {
		ju.OnClickOk(null);
		// Runs the looper in 100 ms slices, at most 200 of them, until the search starts its
		// results screen.
		for (int i = 0; i < 200; i++) {
			AppLauncher.runLooper(100);
			Intent next = shadowOf(ju).getNextStartedActivity();
			if (next != null) {
				// Waiting for the progress dialog to close as well means found() reads the
				// finished results.
				while (ju.progressDialog.isShowing())
					AppLauncher.runLooper(50);
				return Robolectric.buildActivity(FindedActivity.class, next).setup().get();
			}
		}
		// Reaching this line means no results screen started within the polling budget.
		fail("the search did not end");
		return null;
	}

	static QiMenChart chart(SimpleDateTime t) {
		QiMenChart chart = new QiMenChart();
		// Each panel's settings are copied from the shared static ones before setQiMen, which then
		// computes the chart with them and fills gongs and panOffset.
		chart.settingsPanA.copyFrom(QiMenChart.settingsB);
		chart.settingsPanB.copyFrom(QiMenChart.settingsC);
		chart.settingsPanC.copyFrom(QiMenChart.settingsD);
		chart.setQiMen(t, JuType.AutoQiJu, chart.panInfoResult);
		return chart;
	}

	/** Every two-hour step of the three days, 00:00 first. */
	static List<SimpleDateTime> steps() {
		List<SimpleDateTime> steps = new ArrayList<>();
		// 36 steps are 3 days of 12 two-hour periods: i / 12 picks the day and i % 12 * 2 the
		// hour, so i = 13 is 2024-03-02 02:00.
		for (int i = 0; i < 36; i++)
			steps.add(new SimpleDateTime(2024, 3, 1 + i / 12, i % 12 * 2, 0, 0));
		return steps;
	}

	static List<Long> found() {
		List<Long> times = new ArrayList<>();
		// Only the millis of each hit are kept, in stored order, so the comparisons check order as
		// well as membership.
		for (TimeValue v : MainActivity.juHistory.items)
			times.add(v.millis);
		return times;
	}

	/** Heaven stem of palace 1 in the known chart, searched for in palace 1 over the three days. */
	FindedActivity searchKnownStem() throws Exception {
		threeDays();
		// gongListBox index n selects palace n, which is gongs[n - 1] in a chart; index 0 is the
		// any-palace entry.
		pick(ju.gongListBox, 1);
		tick(ju.tgGrid, chart(KNOWN).gongs[0].doorIndex);
		return search();
	}

	@Test
	public void searchFindsExactlyTheHoursWhoseChartHoldsTheCondition() throws Exception {
		// The expected list holds every step whose palace 1 has the same value as the known chart,
		// so found() must equal it exactly, not merely contain the known hour.
		int stem = chart(KNOWN).gongs[0].doorIndex;
		FindedActivity finded = searchKnownStem();
		List<Long> expected = new ArrayList<>();
		for (SimpleDateTime t : steps())
			if (chart(t).gongs[0].doorIndex == stem)
				expected.add(t.getMillis());
		assertTrue(expected.contains(KNOWN.getMillis()));
		assertEquals(expected, found());
		// The results screen: method, condition text, count and one row a time.
		assertEquals("{ 坎宫:天干=[" + QiMenChart.qimenjuTGNames[stem] + "] }", finded.conditionsText.getText());
		assertEquals("当前查找：时家奇门　拆补法（转盘）", finded.qimenText.getText().toString());
		assertEquals("共找到" + expected.size() + "个结果", finded.sumText.getText());
		assertEquals(expected.size(), finded.listView.getAdapter().getCount());
	}

	@Test
	public void dateRangeStartsAtTodayAndEachDayListFollowsItsMonth() {
		SimpleDateTime now = new SimpleDateTime();
		for (ListBox year : new ListBox[] { ju.beginYearBox, ju.endYearBox })
			assertEquals(String.valueOf(MainActivity.qiMenState.solarTime.getYear()), year.getSelectedItem());
		assertEquals(now.getMonth() - 1, ju.endMonthBox.getSelectedIndex());
		assertEquals(now.getDay() - 1, ju.beginDayBox.getSelectedIndex());
		pick(ju.beginYearBox, 124); pick(ju.beginMonthBox, 3);
		pick(ju.endYearBox, 124); pick(ju.endMonthBox, 1);
		// Month index 3 is April with 30 days; index 1 of 2024 is February with 29, and changing
		// the month resets the end day to index 0.
		assertEquals(30, ju.beginDayBox.items.length);
		assertEquals(29, ju.endDayBox.items.length);
		assertEquals(0, ju.endDayBox.getSelectedIndex());
	}

	@Test
	public void anyPalaceAndSinglePalacesExcludeEachOther() {
		pick(ju.gongListBox, 1);
		tick(ju.tgGrid, 2);
		pick(ju.gongListBox, 3);
		tick(ju.jiuXGrid, 0);
		// Ticks in single palaces 1 and 3 make two conditions, and gongSpinner1 then holds one
		// entry.
		assertEquals(2, ju.selectedCount);
		assertEquals(1, ju.gongSpinner1.getCount());
		pick(ju.gongListBox, 0);
		tick(ju.baMenGrid, 1);
		// A tick under any palace (index 0) clears both single palaces and empties the spinner.
		assertFalse(ju.gongStates[1].hasAny || ju.gongStates[3].hasAny);
		assertEquals(0, ju.gongSpinner1.getCount());
		pick(ju.gongListBox, 9);
		tick(ju.dsGrid, 0);
		// A tick in palace 9 in turn clears the any-palace state.
		assertFalse(ju.gongStates[0].hasAny);
		assertEquals(1, ju.gongSpinner1.getCount());
	}

	@Test
	public void gridsShowTheZhuanOrTheFeiNames() throws Exception {
		assertEquals(8, ju.tsGrid.getAdapter().getCount());
		assertEquals("杜", ju.baMenGrid.getAdapter().getItem(3));
		assertEquals("乙", ju.dgGrid.getAdapter().getItem(8));
		assertEquals("英", ju.jiuXGrid.getAdapter().getItem(8));
		// The pattern is read when the search screen is built, so it is restored as soon as
		// openSearch returns and the shared state is unchanged for later tests.
		MainActivity.qiMenState.settingsPanA.pattern = 1;
		openSearch();
		MainActivity.qiMenState.settingsPanA.pattern = 0;
		// With pattern 1 the grids hold 9 entries, the centre 央 among them, instead of 8.
		assertEquals(9, ju.tsGrid.getAdapter().getCount());
		assertEquals("央", ju.baMenGrid.getAdapter().getItem(4));
		assertEquals(9, ju.dsGrid.getAdapter().getCount());
	}

	@Test
	public void aNamedPatternOrASamplePresetsThePalace() {
		pick(ju.gongListBox, 1);
		pick(ju.geJuListBox, 15);
		// A named pattern at list index 15 stores 15 as the palace's geJu and ticks the matching
		// cell.
		assertEquals(15, ju.gongStates[1].geJu);
		assertTrue(ju.gongStates[1].checked[4][6]);
		// Sample 6 (list index 31): heaven 丙, door 生, earth 丁.
		pick(ju.geJuListBox, 31);
		// A sample resets geJu to 0 and ticks its cells directly. Rows 2, 3 and 4 of checked are
		// the heaven-stem, door and earth-stem grids, and in the stem lists 丙 is 7 and 丁 is 6.
		assertEquals(0, ju.gongStates[1].geJu);
		assertTrue(ju.gongStates[1].checked[2][7] && ju.gongStates[1].checked[3][1] && ju.gongStates[1].checked[4][6]);
		assertEquals(3, ju.gongStates[1].selectedCounts[2] + ju.gongStates[1].selectedCounts[3] + ju.gongStates[1].selectedCounts[4]);
		// Sample 12 moves to the 兑 palace.
		pick(ju.geJuListBox, 37);
		// Samples start at list index 26, so index 37 is sample 12; picking it moves the shown
		// palace to 兑, index 7.
		assertEquals(7, ju.gongListBox.getSelectedIndex());
		assertTrue(ju.gongStates[7].hasSelection[2] && ju.gongStates[7].hasSelection[3]);
	}

	@Test
	public void twoPalacesJoinWithNoneOrAnd() throws Exception {
		// Palace 1's heaven stem or palace 2's door, as the known chart has them.
		int a = chart(KNOWN).gongs[0].doorIndex, b = chart(KNOWN).gongs[1].ringOffset;
		List<Long> first = new ArrayList<>(), or = new ArrayList<>(), and = new ArrayList<>();
		for (SimpleDateTime t : steps()) {
			QiMenChart c = chart(t);
			boolean hitA = c.gongs[0].doorIndex == a, hitB = c.gongs[1].ringOffset == b;
			if (hitA) first.add(t.getMillis());
			if (hitA || hitB) or.add(t.getMillis());
			if (hitA && hitB) and.add(t.getMillis());
		}
		// a and b come from the known chart, so the known hour is in all three lists, and the size
		// ordering makes sure the three join modes give different answers.
		assertTrue(and.contains(KNOWN.getMillis()) && or.size() > first.size() && first.size() > and.size());
		threeDays();
		pick(ju.gongListBox, 1);
		tick(ju.tgGrid, a);
		pick(ju.gongListBox, 2);
		tick(ju.baMenGrid, b);
		int[] radios = { R.id.findWu, R.id.findOr, R.id.findAnd };
		List<?>[] expected = { first, or, and };
		// The three radio buttons join the same ticks as palace 1 alone, either palace, or both.
		// Each search's results replace the old ones, so found() reads that run alone.
		for (int i = 0; i < 3; i++) {
			ju.juRadioGroup.check(radios[i]);
			idle();
			search();
			assertEquals(expected[i], found());
		}
		// With 与 selected, the stored label joins the palace conditions with that word.
		assertTrue(MainActivity.juHistory.label.contains("}　与　{ 坤宫:"));
	}

	@Test
	public void starIsZhiFuKeepsOnlyHoursWhereThatStarIsZhiFu() throws Exception {
		List<Long> expected = new ArrayList<>();
		for (SimpleDateTime t : steps()) {
			QiMenChart c = chart(t);
			// The expected hours pair the star condition in palace 3 (gongs[2]) with panOffset ==
			// 0, the chart-side test mirrored for xingIsZhiFu.
			if (c.gongs[2].starIndex == 0 && c.panOffset == 0)
				expected.add(t.getMillis());
		}
		assertTrue(expected.contains(KNOWN.getMillis()));
		threeDays();
		pick(ju.gongListBox, 3);
		tick(ju.jiuXGrid, 0);
		ju.xingIsZhiFu.setChecked(true);
		search();
		assertEquals(expected, found());
	}

	/** 2024-03-02 乙丑, 雨水上元 阳遁九局: the search range of one day, and its hours given. */
	List<Long> oneDay(int... hours) {
		// Day index 1 limits the range to 2024-03-02. The hours passed in must be ascending to
		// match found()'s order.
		pick(ju.beginYearBox, 124); pick(ju.beginMonthBox, 2); pick(ju.beginDayBox, 1);
		pick(ju.endYearBox, 124); pick(ju.endMonthBox, 2); pick(ju.endDayBox, 1);
		List<Long> times = new ArrayList<>();
		for (int h : hours)
			times.add(new SimpleDateTime(2024, 3, 2, h, 0, 0).getMillis());
		return times;
	}

	@Test
	public void dayAndHourStemVoidBoxesEachDropTheHoursOfTheirOwnStem() throws Exception {
		// By hand: earth 坎己 艮乙 震辛 巽壬 离戊 坤庚(中癸) 兑丙 乾丁. Hours 丙子..癸未 (甲戌旬, 己
		// at 坎, void 申酉 = 坤兑), then 甲申..丁亥 (甲申旬, 庚 at 坤, void 午未 = 离坤). The day
		// stem 乙 turns to 坤/兑 at 寅 辰 未 酉; the hour stem 丁丑→兑 壬午→兑 甲申(庚)→坤 乙酉→坤.
		// 休门 in any palace holds on every chart, so only the void box drops hours.
		List<Long> dayKept = oneDay(0, 2, 6, 10, 12, 16, 20, 22), hourKept = oneDay(0, 4, 6, 8, 10, 14, 20, 22);
		// Door index 0 in any palace matches every chart, so each void box alone decides which
		// hours drop.
		tick(ju.baMenGrid, 0);
		ju.dayGanIsNull.setChecked(true);
		search();
		assertEquals(dayKept, found());
		// The day box is unchecked before the hour box is checked, so each run tests one box
		// alone.
		ju.dayGanIsNull.setChecked(false);
		ju.hourGanIsNull.setChecked(true);
		search();
		assertEquals(hourKept, found());
	}

	@Test
	public void aLonePalaceAfterAnAndSearchFindsItsHits() throws Exception {
		// 坎 holds heaven 丙 at 巳 (丙 from 兑 two steps on) and at 亥 (丁亥: 庚 坤→乾, two steps).
		List<Long> bing = oneDay(10, 22);
		pick(ju.gongListBox, 1);
		tick(ju.tgGrid, 7);
		pick(ju.gongListBox, 2);
		tick(ju.baMenGrid, 4);
		ju.juRadioGroup.check(R.id.findAnd);
		idle();
		search();
		// After an 与 search over two palaces, clear all and re-tick only palace 1: the hits must
		// be the two hours that palace 1 alone gives, so neither the left-over 与 mode nor the
		// cleared palace 2 plays any part.
		ju.OnClickClearAll(null);
		pick(ju.gongListBox, 1);
		tick(ju.tgGrid, 7);
		search();
		assertEquals(bing, found());
	}

	@Test
	public void afterClearAllATickAndASampleInTwoPalacesBothReachTheConditionText() throws Exception {
		// Called only to set the range; its empty list is dropped.
		oneDay();
		// Clear all while 震 (palace 3) is shown: the grids must stay on 震.
		pick(ju.gongListBox, 3);
		// Clear all while palace 3 is shown; the next tick must still land in gongStates[3].
		ju.OnClickClearAll(null);
		tick(ju.tgGrid, 0);
		assertTrue(ju.gongStates[3].checked[2][0]);
		// Then sample 5 (天盘丁＋地盘乙) in 坤 (palace 2); palaces are listed in order, 坤 first.
		pick(ju.gongListBox, 2);
		// With samples starting at 26, index 30 is sample 5.
		pick(ju.geJuListBox, 30);
		ju.juRadioGroup.check(R.id.findOr);
		idle();
		search();
		String label = MainActivity.juHistory.label;
		// The label lists palaces in palace order, so 坤 (2) comes before 震 (3) although 震 was
		// ticked first.
		assertTrue(label, label.startsWith("{ 坤宫:天干=[丁],　地干=[乙] }　或　{ 震宫:天干=[戊] }"));
	}

	@Test
	public void clearingEmptiesOnePalaceOrAll() {
		pick(ju.gongListBox, 1);
		tick(ju.tgGrid, 2);
		pick(ju.gongListBox, 2);
		tick(ju.tgGrid, 3);
		// deselectButton clears only the shown palace, 2, and leaves one condition.
		ju.deselectButton.performClick();
		assertFalse(ju.gongStates[2].hasAny);
		assertEquals(1, ju.selectedCount);
		ju.OnClickClearAll(null);
		assertFalse(ju.gongStates[1].hasAny);
		assertEquals(0, ju.selectedCount);
		// With no conditions left, OK shows a toast instead of searching.
		ju.OnClickOk(null);
		assertEquals("请至少选择一个查找条件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelStopsALongSearchThatNoLicenceEndBlocks() throws Exception {
		threeDays();
		// End year index 200 stretches the range so far that the search cannot end within the
		// polling time.
		pick(ju.endYearBox, 200);
		pick(ju.gongListBox, 1);
		tick(ju.tgGrid, 0);
		ju.OnClickOk(null);
		AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在查找奇局…", shadowOf(progress).getTitle());
		// The progress dialog's negative button sets cancelFlag[0]; the search then still opens
		// the results screen.
		progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(ju.cancelFlag[0]);
		Intent results = null;
		for (int i = 0; i < 100 && results == null; i++) {
			AppLauncher.runLooper(100);
			results = shadowOf(ju).getNextStartedActivity();
		}
		assertEquals(FindedActivity.class.getName(), results.getComponent().getClassName());
		assertFalse(progress.isShowing());
		AppLauncher.runLooper(300);
		String count = ju.progressCount.getText().toString();
		assertTrue(count, count.endsWith("　局") && Integer.parseInt(count.replace("　局", "")) < 40000);
	}

	@Test
	public void theUnregisteredCopyCountsEighteenSearchesThenRefuses() throws Exception {
		// Each press counts, even one the missing condition stops.
		for (int i = 0; i < 18; i++) {
			// Each press adds to the run count, even one that the missing condition stops.
			ju.OnClickOk(null);
			assertEquals("请至少选择一个查找条件", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(18, DataManager.getQSoftRunCount(ju));
		pick(ju.gongListBox, 1);
		tick(ju.tgGrid, 0);
		// The next press, with a condition set, is refused with a toast, and progressDialog is
		// never created.
		ju.OnClickOk(null);
		assertEquals("试用次数已用完，请注册", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ju.progressDialog);
	}

	@Test
	public void lastResultsHelpAndReturn() throws Exception {
		// With juHistory reset there is nothing to show, so only a toast appears; after a search
		// the same button reopens the stored results under the history heading.
		ju.OnClickHistory(null);
		assertEquals("没有查找记录", ShadowToast.getTextOfLatestToast());
		searchKnownStem();
		ju.OnClickHistory(null);
		FindedActivity last = Robolectric.buildActivity(FindedActivity.class, shadowOf(ju).getNextStartedActivity()).setup().get();
		assertEquals("历史查找：时家奇门　拆补法（转盘）", last.qimenText.getText().toString());
		assertEquals(MainActivity.juHistory.items.length, last.listView.getAdapter().getCount());
		ju.OnClickHelp(null);
		Intent help = shadowOf(ju).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		// Help opens a VIEW intent on QiMenEngine.datePrefix followed by the help path.
		assertEquals(QiMenEngine.datePrefix + "Help/FindJuReadme", help.getDataString());
		assertTrue(help.getDataString().startsWith("http://127.0.0.1"));
		ju.OnClickReturn(null);
		assertTrue(ju.isFinishing());
	}

	@Test
	public void aPickedResultBecomesTheMainChartAndClosesBothScreens() throws Exception {
		FindedActivity finded = searchKnownStem();
		finded.OnClickQiJu(null);
		assertEquals("请选择一条记录", ShadowToast.getTextOfLatestToast());
		ListView list = finded.listView;
		// Row 1 is selected by clicking a freshly built view. OnClickQiJu then sets the main
		// chart's time to that hit and finishes both screens.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		finded.OnClickQiJu(null);
		idle();
		assertEquals(MainActivity.juHistory.items[1].millis, MainActivity.qiMenState.solarTime.getMillis());
		assertTrue(finded.isFinishing() && ju.isFinishing());
	}

	@Test
	public void previewStepsThroughTheResultsUpToBothEnds() throws Exception {
		FindedActivity finded = searchKnownStem();
		int n = MainActivity.juHistory.items.length;
		View row = finded.listView.getAdapter().getView(0, null, finded.listView);
		// The row's chart button opens the preview popup at position 1 of n.
		row.findViewById(R.id.findedHistoryPan).performClick();
		HistoryQiPanPopup popup = finded.detailView;
		assertTrue(popup.isShowing());
		assertEquals("1/" + n, popup.findNumText.getText().toString());
		// Stepping past either end shows a toast and leaves the position where it was; after n - 1
		// steps forward the popup shows the last hit's time.
		popup.prevFindButton.performClick();
		assertEquals("已经是第一个了", ShadowToast.getTextOfLatestToast());
		for (int i = 1; i < n; i++)
			popup.nextFindButton.performClick();
		assertEquals(n + "/" + n, popup.findNumText.getText().toString());
		assertEquals(MainActivity.juHistory.items[n - 1].millis, popup.qiPanState.solarTime.getMillis());
		popup.nextFindButton.performClick();
		assertEquals("已经是最后一个了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearEmptiesTheResults() throws Exception {
		FindedActivity finded = searchKnownStem();
		// Clearing empties the shared history and refreshes both the count text and the list.
		finded.OnClickClear(null);
		assertEquals(0, MainActivity.juHistory.items.length);
		assertEquals("共找到0个结果", finded.sumText.getText().toString());
		assertEquals(0, finded.listView.getAdapter().getCount());
		finded.OnClickReturn(null);
		assertTrue(finded.isFinishing());
	}

	@Test
	public void aRowChosenBeforeClearIsForgotten() throws Exception {
		FindedActivity finded = searchKnownStem();
		ListView list = finded.listView;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// A row chosen before clearing does not survive it: OnClickQiJu asks for a row again and
		// the screen stays open.
		finded.OnClickClear(null);
		finded.OnClickQiJu(null);
		assertEquals("请选择一条记录", ShadowToast.getTextOfLatestToast());
		assertFalse(finded.isFinishing());
	}
}
