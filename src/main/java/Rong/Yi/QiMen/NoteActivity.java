/*
 * Edits the notes table of note.db, the same table QMAlarm writes. loadNotes reads every row's id
 * and time, in time order, into parallel arrays and shows the titles. A tap fills the fields and
 * sets selected, which OK, delete and chart then use to find the row. Every change reloads the
 * whole list, and that also clears the selection.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Lists the notes of note.db by time. A tapped note fills the fields for editing; with none
 * selected, OK adds a note at the current time.
 */
public class NoteActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView listView;
	EditText nameEdit;
	EditText textEdit;
	DatabaseHelper db;
	Resources resources;
	/**
	 * ids and times follow the list rows by position. loadNotes rebuilds both together, so a list
	 * position indexes either one.
	 */
	long[] ids;
	long[] times;
	/**
	 * List position of the note being edited, -1 for a new note
	 */
	int selected = -1;

	/**
	 * Reloads the list and starts a new note.
	 */
	final void loadNotes() {
		Cursor cursor = db.getDatabase().rawQuery(
				"select _id,notetime,notename from " + DbConstants.TABLE_NOTE + " order by notetime", null);
		ids = new long[cursor.getCount()];
		times = new long[cursor.getCount()];
		String[] titles = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			ids[i] = cursor.getLong(0);
			times[i] = cursor.getLong(1);
			// Each title is the note's time formatted in Chinese, then a space and the note's
			// name.
			titles[i] = new SimpleDateTime(times[i]).formatChinese(resources) + " " + cursor.getString(2);
		}
		cursor.close();
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.note_item, titles));
		// Clearing the selection after each reload stops selected from pointing at a row that
		// moved or was deleted.
		onClickNew(null);
	}

	public void onClickNew(View v) {
		selected = -1;
		nameEdit.setText("");
		textEdit.setText("");
	}

	public void OnClickOk(View v) {
		String name = nameEdit.getText().toString();
		// A name is required; the text may be empty.
		if (name.length() <= 0) {
			Toast.makeText(this, resources.getString(R.string.act_note_empty_alert), Toast.LENGTH_LONG).show();
			return;
		}
		SQLiteDatabase database = db.getDatabase();
		// When selected is 0 or more, the tapped note is updated in place and keeps its time.
		// Otherwise a new row gets the current time.
		if (selected >= 0) {
			database.execSQL("update " + DbConstants.TABLE_NOTE + " set notename=?,notetext=? where _id=?",
					new Object[] { name, textEdit.getText().toString(), ids[selected] });
		} else {
			// null lets SQLite assign _id. The other values follow the column order notetime,
			// notename, notetext.
			database.execSQL("insert into " + DbConstants.TABLE_NOTE + " values(null,?,?,?)",
					new Object[] { new SimpleDateTime().getMillis(), name, textEdit.getText().toString() });
		}
		loadNotes();
	}

	public void onClickDel(View v) {
		if (selected < 0)
			return;
		// Deletes without asking; the reload then clears the fields.
		db.getDatabase().execSQL("delete from " + DbConstants.TABLE_NOTE + " where _id=?",
				new Object[] { ids[selected] });
		loadNotes();
	}

	/**
	 * Opens the chart for the selected note's time; the main screen reads "qijutime" on create.
	 */
	public void onClickChart(View v) {
		if (selected < 0)
			return;
		Intent intent = new Intent();
		intent.putExtra("qijutime", times[selected]);
		intent.setClass(this, MainActivity.class);
		// Without SINGLE_TOP, CLEAR_TOP finishes the screens above a running MainActivity and
		// recreates it, so its onCreate sees the extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Name and text are read again by id. Only ids and times are kept in memory.
		Cursor cursor = db.getDatabase().rawQuery(
				"select notename,notetext from " + DbConstants.TABLE_NOTE + " where _id=?",
				new String[] { String.valueOf(ids[position]) });
		// If the row is gone, the selection and the fields stay as they were.
		if (cursor.moveToFirst()) {
			selected = position;
			nameEdit.setText(cursor.getString(0));
			textEdit.setText(cursor.getString(1));
		}
		cursor.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note);
		// Uses MainActivity's static resources and dataDir, so MainActivity must have set them up
		// first.
		resources = MainActivity.resources;
		// The helper gets the file path, the create statement and the table name. It is closed in
		// onDestroy.
		db = new DatabaseHelper(MainActivity.dataDir + "/" + DbConstants.NOTE_DB_NAME, DbConstants.SQL_CREATE_NOTE,
				DbConstants.TABLE_NOTE);
		listView = (ListView) findViewById(R.id.note_list);
		nameEdit = (EditText) findViewById(R.id.note_name_text);
		textEdit = (EditText) findViewById(R.id.note_content_text);
		listView.setOnItemClickListener(this);
		loadNotes();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (db != null) db.close();
	}
}
