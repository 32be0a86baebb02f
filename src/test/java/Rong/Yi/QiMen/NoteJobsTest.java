/*
 * Follows reminders into the notes list and back to a chart. The first test launches at a fixed
 * moment, opens the calendar from tool bar cell 4, long-presses a day and saves a reminder there.
 * It then opens that reminder from the notes screen (cell 5) as a chart. The second test opens the
 * reminder screen from the tools popup and checks that its date boxes start at today.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reminders set from the tools popup and from the calendar's day menu; a note opened as a chart from the tool bar. */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {
	static Intent toolBar(MainActivity main, int item) {
		// The grid itself is passed as the clicked view. The result is the next activity the
		// screen started.
		main.toolGridView.performItemClick(main.toolGridView, item, item);
		QiMenDocJobsTest.idle();
		return shadowOf(main).getNextStartedActivity();
	}

	static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void aReminderFromTheCalendarDayMenuOpensTheChartOfThatDay() throws Exception {
		long millis = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-02-04 18:00").getTime();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// The qijutime extra fixes the chart at 2024-02-04 18:00 before the calendar is opened.
		MainActivity main = AppLauncher.launch(launcher.putExtra("qijutime", millis), 100);
		WnlCalendar wnl = Robolectric.buildActivity(WnlCalendar.class, toolBar(main, 4)).setup().get();
		// The long-pressed cell is the 10th of February; its menu's item 5 sets a reminder.
		int cell = wnl.dayIndex + 9;
		wnl.gridView.getOnItemLongClickListener().onItemLongClick(wnl.gridView, wnl.gridView, cell, cell);
		assertTrue(wnl.contextMenu.isShowing());
		wnl.contextMenu.listView.performItemClick(null, 5, 5);
		QiMenDocJobsTest.idle();
		QMAlarm alarm = Robolectric.buildActivity(QMAlarm.class, shadowOf(wnl).getNextStartedActivity()).setup().get();
		// The day box is zero-based, so index 9 is the 10th.
		assertEquals(9, alarm.dayBox.getSelectedIndex());
		alarm.nameEdit.setText("拜访");
		alarm.OnClickOk(null);

		NoteActivity notes = Robolectric.buildActivity(NoteActivity.class, toolBar(main, 5)).setup().get();
		notes.listView.performItemClick(null, 0, 0);
		notes.onClickChart(null);
		// The note's chart must show 2024-02-10 at 18:00 with the day pillar 甲辰.
		MainActivity chart = AppLauncher.launch(shadowOf(notes).getNextStartedActivity(), 100);
		assertTrue(text(chart, R.id.QiMenTitleGongLi).contains("2024年02月10日18时00分"));
		assertEquals("甲辰", text(chart, R.id.QiMenTitleDayGZ));
	}

	@Test
	public void theToolsPopupSetsAReminderStartingNow() throws Exception {
		SimpleDateTime now = new SimpleDateTime();
		QMAlarm alarm = Robolectric.buildActivity(QMAlarm.class, QiMenDocJobsTest.fromToolsPopup(2)).setup().get();
		// The boxes are zero-based from year 1900, month 1 and day 1. For example, 2024-03-15
		// gives indices 124, 2 and 14.
		assertEquals(now.getYear() - 1900, alarm.yearBox.getSelectedIndex());
		assertEquals(now.getMonth() - 1, alarm.monthBox.getSelectedIndex());
		assertEquals(now.getDay() - 1, alarm.dayBox.getSelectedIndex());
	}
}
