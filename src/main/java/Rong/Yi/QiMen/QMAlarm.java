/*
 * Collects a name, a text and a wall-clock time from five wheels, then on OK stores a note and
 * schedules an alarm for it. onCreate seeds the wheels from the incoming time and attaches
 * DayOptionsListener to the year and month wheels so the day list follows the month's length.
 * OnClickOk turns the wheel indexes back into a SimpleDateTime, inserts the row and registers a
 * wakeup PendingIntent that opens MainActivity at that time.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Picks a date and time, starting from the "DateTime" extra in milliseconds, and saves a note at
 * that time in note.db, where NoteActivity lists it, and sets an alarm that opens the chart for that time.
 */
public class QMAlarm extends Activity {
	Context context;
	Resources resources;

	ListBox yearBox;
	ListBox monthBox;
	ListBox dayBox;
	ListBox hourBox;
	ListBox minuteBox;

	EditText nameEdit;
	EditText textEdit;

	public void OnClickCancel(View v) {
		finish();
	}

	public void OnClickOk(View v) {
		String name = nameEdit.getText().toString();
		// An empty name stops here, before any row or alarm is created.
		if (name.length() <= 0) {
			Toast.makeText(this, resources.getString(R.string.act_note_empty_alert), Toast.LENGTH_LONG).show();
			return;
		}
		// A shorter month keeps the old day index, so the day is clamped to the refilled list.
		int d = Math.min(dayBox.getSelectedIndex(), dayBox.getItemCount() - 1) + 1;
		// Wheel indexes map back to values: the year is 1900 plus its index, the month is its
		// index plus 1, and hour and minute equal their indexes. Year index 100 with month index 0
		// gives year 2000, month 1.
		SimpleDateTime time = new SimpleDateTime(1900 + yearBox.getSelectedIndex(), 1 + monthBox.getSelectedIndex(), d,
				hourBox.getSelectedIndex(), minuteBox.getSelectedIndex(), 0);

		// Same file, create statement and table as NoteActivity, so the new note appears in that
		// list. This helper is closed right after the insert.
		DatabaseHelper db = new DatabaseHelper(MainActivity.dataDir + "/" + DbConstants.NOTE_DB_NAME,
				DbConstants.SQL_CREATE_NOTE, DbConstants.TABLE_NOTE);
		// The time is stored in milliseconds, the unit NoteActivity reads back from notetime.
		db.getDatabase().execSQL("insert into " + DbConstants.TABLE_NOTE + " values(null,?,?,?)",
				new Object[] { time.getMillis(), name, textEdit.getText().toString() });
		db.close();
		// One PendingIntent per minute, so a later reminder neither replaces nor retimes an earlier one.
		Intent chart = new Intent(this, MainActivity.class).putExtra("qijutime", time.getMillis());
		((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time.getMillis(),
				PendingIntent.getActivity(this, (int) (time.getMillis() / 60000), chart, PendingIntent.FLAG_IMMUTABLE));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qmalarm);
		context = this;
		resources = MainActivity.resources;

		yearBox = (ListBox) findViewById(R.id.listboxYear);
		monthBox = (ListBox) findViewById(R.id.listboxMonth);
		dayBox = (ListBox) findViewById(R.id.listboxDay);
		hourBox = (ListBox) findViewById(R.id.listboxHour);
		minuteBox = (ListBox) findViewById(R.id.listboxMinute);
		nameEdit = (EditText) findViewById(R.id.note_name_text);
		textEdit = (EditText) findViewById(R.id.note_content_text);

		// Without a "DateTime" extra, the wheels start at the current time.
		SimpleDateTime state = new SimpleDateTime(getIntent().getLongExtra("DateTime", new SimpleDateTime().getMillis()));

		// One entry for each year from 1900 to F11(), so 201 entries for 2100. Index i is year
		// 1900 + i.
		String[] yearNames = new String[QiMenEngine.F11() - 1900 + 1];
		for (int i = 0; i < yearNames.length; i++) {
			yearNames[i] = "" + (1900 + i);
		}
		yearBox.setItems(yearNames);
		// F12 clamps the start year into the list, so an out-of-range extra still selects a valid
		// row.
		yearBox.setSelectedIndex(QiMenEngine.F12(state.getYear()) - 1900);

		String[] monthNames = new String[12];
		for (int i = 0; i < 12; i++) {
			// Only the selected index is read back, never these labels.
			monthNames[i] = (i + 1) + resources.getString(R.string.cnmonth) + " ";
		}
		monthBox.setItems(monthNames);
		monthBox.setSelectedIndex(state.getMonth() - 1);

		DayOptionsListener dayOptionsListener = new DayOptionsListener(this);
		// Fills the day list for the chosen year and month, as the boxes' listener does later.
		dayOptionsListener.onSelected(null, 0);
		// Selected after the fill, so the index applies to the refilled list.
		dayBox.setSelectedIndex(state.getDay() - 1);
		// The listeners are set only after the initial selections, so seeding the year and month
		// above does not trigger them.
		yearBox.setListener(dayOptionsListener);
		monthBox.setListener(dayOptionsListener);

		String[] hourNames = new String[24];
		for (int i = 0; i < 24; i++) {
			hourNames[i] = i + resources.getString(R.string.cnhour);
		}
		hourBox.setItems(hourNames);
		// Hour and minute indexes equal their values, 0 to 23 and 0 to 59.
		hourBox.setSelectedIndex(state.getHour());
		String[] minuteNames = new String[60];
		for (int i = 0; i < 60; i++) {
			minuteNames[i] = i + resources.getString(R.string.cnminute);
		}
		minuteBox.setItems(minuteNames);
		minuteBox.setSelectedIndex(state.getMinute());
	}
}
