/*
 * Edits one symbol-meaning record of DbConstants.TABLE_XY, keyed by the "MarkData" extra. onCreate
 * opens the system database through DatabaseHelper, titles the screen from the encoded mark and
 * loads the row if one exists. OK then updates that row or inserts a new one through DataManager,
 * raises MainActivity.autoBakClsXY and closes the helper. The text can be filled from a file
 * picked in FileExplorer (request 1) or saved to a path from SavePath (request 2). Both report
 * success with result code 1.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class DiyYongShenEdit extends Activity {

	int recordId = -1;
	int markData;
	int markData2;
	/**
	 * Set only when onCreate finds a row for markData; it decides update versus insert in
	 * OnClickOk.
	 */
	boolean recordExists = false;

	Resources resources;
	CheckBox ganCheckBox;
	EditText textEdit;
	EditText aliasEdit;
	TextView titleText;
	DatabaseHelper dbHelper;

	public void OnClickCancel(View view) {
		finish();
	}

	public void OnClickOk(View view) {
		SQLiteDatabase db = dbHelper.getDatabase();

		if (this.recordExists) {
			try {
				int isEnable = ganCheckBox.isChecked() ? 1 : 0;
				// The update keys on markdata and binds the values as arguments. An
				// SQLiteException is swallowed and the screen still closes.
				db.execSQL("update " + DbConstants.TABLE_XY
						+ "  set  enable=?,aliasname=?,xytext=?  where markdata=?",
						new Object[] { isEnable, aliasEdit.getText().toString(),
								textEdit.getText().toString(), markData });
			} catch (SQLiteException ex) {
				QiMenEngine.reserved();
			}
		} else {
			int isEnable = ganCheckBox.isChecked() ? 1 : 0;
			String text = textEdit.getText().toString();
			String alias = aliasEdit.getText().toString();
			DataManager.insertYongShen(db, isEnable, markData, markData2, alias, text);
		}
		// Raised after either branch, including an update that failed.
		MainActivity.autoBakClsXY = true;
		if (dbHelper != null) {
			dbHelper.close();
		}

		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {// 读入数据文件
			if (resultCode == 1) {
				try {
					Bundle bundle = data.getExtras();
					String file = bundle.getString("ImportPath");
					// Any failure reading the file leaves the text as it was.
					textEdit.setText(DataManager.readTextFile(this, resources, file, false));
				} catch (Exception ex) {
				}
			}
		} else if (requestCode == 2) {// 保存文件路径
			if (resultCode == 1) {
				try {
					Bundle bundle = data.getExtras();
					String file = bundle.getString("returnPath");
					DataManager.writeTextFile(this, resources, file, textEdit.getText().toString());
				} catch (Exception ex) {
				}
			}
		}
	}

	public void onClickExport(View view) {
		Intent intent = new Intent();
		String fileName = titleText.getText().toString();
		// The suggested export file name is the screen title plus ".txt".
		intent.putExtra("ExtName", fileName + ".txt");
		intent.setClass(this, SavePath.class);
		startActivityForResult(intent, 2);
	}

	public void onClickImport(View view) {
		Intent intent = new Intent();
		intent.putExtra("SelectImport", 1);
		intent.setClass(this, FileExplorer.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yongshenedit);
		resources = MainActivity.resources;
		String dbPath = MainActivity.dataDir + "/" + DbConstants.DB_SYS_NAME;
		this.dbHelper = new DatabaseHelper(dbPath, DbConstants.SQL_CREATE_XY, DbConstants.TABLE_XY);
		dbHelper.callback = new DiyYongShenDbCheckCallback(this);

		titleText = (TextView) findViewById(R.id.yongshenEditTitle);
		ganCheckBox = (CheckBox) findViewById(R.id.qimenYongShenGanCheckBox);
		textEdit = (EditText) findViewById(R.id.yongshenText);
		aliasEdit = (EditText) findViewById(R.id.yongshenAlias);
		// A new record therefore defaults to enabled (1) unless the box is cleared.
		ganCheckBox.setChecked(true);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			recordId = bundle.getInt("ID", -1);
			markData = bundle.getInt("MarkData", 0);
			markData2 = bundle.getInt("MarkData2", 0);
			// Bit 0x40000000 picks the describer. markData 0x40000005 has it set and uses
			// describeEncodedFull, while 0x00000005 uses describeEncoded.
			if ((markData & 0x40000000) == 0)
				titleText
						.setText(DataManager.describeEncoded(this, resources, markData, true));
			else
				titleText.setText(DataManager.describeEncodedFull(this, resources, markData, true));

			int markValue = markData;
			SQLiteDatabase db = dbHelper.getDatabase();
			// %d formats the int, so no quoting is needed in the query.
			String query = String.format(
					"select * from " + DbConstants.TABLE_XY + " where   markdata=%d",
					markValue);
			Cursor cursor = null;
			recordExists = false;
			try {
				cursor = db.rawQuery(query, null);
				if (cursor != null && cursor.getCount() != 0) {
					cursor.moveToFirst();
					// Reads by column position: column 4 fills the alias field, column 5 the text,
					// and a positive column 1 checks the box.
					aliasEdit.setText(cursor.getString(4));
					textEdit.setText(cursor.getString(5));
					ganCheckBox.setChecked(cursor.getInt(1) > 0);
					recordExists = true;
				}
			} catch (SQLiteException ex) {
				QiMenEngine.reserved();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The helper is also closed in OnClickOk; this close covers leaving by Cancel or Back.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
}
