/*
 * Exercises the reminder screen QMAlarm. Given a time in the DateTime extra, it fills its year,
 * month, day, hour and minute pickers and saves a named note that NoteActivity lists. It also
 * schedules a wake-up alarm that opens MainActivity with the time in the qijutime extra. setUp
 * points MainActivity's static resources and dataDir at the test application before any screen is
 * built.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class QMAlarmTest {
	@Before
	public void setUp() {
		MainActivity.resources = RuntimeEnvironment.getApplication().getResources();
		MainActivity.dataDir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
	}

	@Test
	public void aSavedDateIsListedInNotesWithThatTime() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QMAlarm.class);
		intent.putExtra("DateTime", new SimpleDateTime(2023, 1, 31, 10, 30, 0).getMillis());
		QMAlarm alarm = Robolectric.buildActivity(QMAlarm.class, intent).setup().get();
		assertEquals(123, alarm.yearBox.getSelectedIndex());
		// The day index is zero-based, so day 31 sits at 30, while hour 10 and minute 30 sit at
		// their own values.
		assertEquals(30, alarm.dayBox.getSelectedIndex());
		assertEquals(10, alarm.hourBox.getSelectedIndex());
		assertEquals(30, alarm.minuteBox.getSelectedIndex());

		// February: the day list is refilled and day 31 falls back to the 28th.
		alarm.monthBox.setSelectedIndex(1);
		// The listener is called by hand after the index is set, so the day list is refilled here
		// rather than depending on setSelectedIndex to notify it.
		alarm.monthBox.listener.onSelected(alarm.monthBox, 1);
		// This February has 28 days, and the saved day is clamped to the 28th.
		assertEquals(28, alarm.dayBox.getItemCount());
		alarm.nameEdit.setText("提醒");
		alarm.OnClickOk(null);
		assertTrue(alarm.isFinishing());

		// The expected note time uses the clamped day, not the 31st from the extra.
		long millis = new SimpleDateTime(2023, 2, 28, 10, 30, 0).getMillis();
		NoteActivity notes = Robolectric.buildActivity(NoteActivity.class).setup().get();
		assertEquals(1, notes.listView.getAdapter().getCount());
		assertEquals(new SimpleDateTime(millis).formatChinese(MainActivity.resources) + " 提醒",
				notes.listView.getAdapter().getItem(0));

		// The note opens the chart for its time.
		notes.listView.performItemClick(null, 0, 0);
		notes.onClickChart(null);
		Intent started = shadowOf(notes).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(millis, started.getLongExtra("qijutime", 0));
	}

	@Test
	public void aSavedReminderGoesOffAndOpensTheChartForItsTime() {
		long millis = new SimpleDateTime(2030, 5, 1, 8, 15, 0).getMillis();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QMAlarm.class).putExtra("DateTime", millis);
		QMAlarm alarm = Robolectric.buildActivity(QMAlarm.class, intent).setup().get();
		alarm.nameEdit.setText("提醒");
		alarm.OnClickOk(null);

		ShadowAlarmManager alarms = shadowOf(alarm.getSystemService(AlarmManager.class));
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Saving schedules exactly one RTC_WAKEUP alarm at the exact saved millis.
		assertEquals(1, scheduled.size());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
		assertEquals(millis, scheduled.get(0).getTriggerAtMs());
		// Firing the alarm starts MainActivity from the application context, so the intent is read
		// from the application's shadow.
		alarms.fireAlarm(scheduled.get(0));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(millis, started.getLongExtra("qijutime", 0));
	}
}
