/*
 * Reads a class row by id or name in onCreate, and sets editMode only when that row exists.
 * OnClickOk then either updates the row (by id, or else by the old name) or inserts a new class,
 * closes the helper and returns result code 1. Import starts FileExplorer with request 1 and
 * export starts SavePath with request 2; onActivityResult completes either one.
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
import android.widget.EditText;
import android.widget.Toast;

/** 编辑并保存奇门分类, 可导入导出分类文本
 *
 */
public class SaveQiMenClass extends Activity {

	DatabaseHelper dbHelper;

	Resources resources;
	/**
	 * Decides update versus insert in OnClickOk; only a row found in onCreate sets it to true.
	 */
	boolean editMode = false;

	EditText clsNameEdit;	
	EditText clsTextEdit;
	/**
	 * Old class name, used to find the row when no id was given. It is replaced with the new name
	 * after an update.
	 */
	String clsName = "";
	int clsId = -1;

	public void OnClickCancel(View v) {
		finish();
	}
	
	public void OnClickOk(View v) {
		
		
		SQLiteDatabase db = dbHelper.getDatabase();

		if (editMode) {
			try {
				String nm =clsNameEdit.getText().toString();					
				
				String sql = "";
				Object[] bindArgs;
				// With a known id the row is matched on _id; otherwise the old name is bound as
				// the third argument.
				if (clsId != -1) {
					sql = 	"update " + DbConstants.TABLE_CLASS
							+ "  set  clsname=?,clstext=?"
							+ "  where _id=" + clsId;
					bindArgs = new Object[] { nm, clsTextEdit.getText().toString() };
				}
				else {
					sql =   "update " + DbConstants.TABLE_CLASS
							+ "  set  clsname=?,clstext=?"
							+ "  where clsname=?";
					bindArgs = new Object[] { nm, clsTextEdit.getText().toString(),
							String.valueOf(clsName) };
				}				
				db.execSQL(sql, bindArgs);	
				
				clsName = nm;
			} catch (SQLiteException e) {
				QiMenEngine.reserved();
			}
		} else {
			
			String clsN = clsNameEdit.getText().toString();				
			String clsT = clsTextEdit.getText().toString();		
			// An insert needs both name and text to be non-empty. Otherwise nothing is written,
			// but the toast and result code 1 still follow.
			if (clsN.length() > 0 && clsT.length() > 0) {
				try {
					DataManager.insertClass(db, clsN, clsT);
				} catch (SQLiteException e) {
					QiMenEngine.reserved();
				}
			}
		}
		
		MainActivity.autoBakClsXY = true;
		
		if (dbHelper != null) {
			dbHelper.close();		
		}		
	
		Toast.makeText(this,
				resources.getString(R.string.save_cls_ok),
				Toast.LENGTH_SHORT).show();
		// Result code 1 together with the original intent tells the caller that OK was pressed.
		setResult(1, this.getIntent());
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {	
		
		// Request 1 (import): the file at "ImportPath" replaces the text box. Any exception is
		// swallowed and the text stays unchanged.
		if (requestCode == 1 && resultCode == 1) {
			try {
				
				Bundle extras = intent.getExtras();
				String path = extras.getString("ImportPath");				
				String content = DataManager.readTextFile(this,resources, path, false);
				clsTextEdit.setText(content);
			} catch (Exception e) {
			}
		}
		else if (requestCode == 2 && resultCode == 1) {
			// Request 2 (export): the current text is written to "returnPath". Failures are
			// swallowed.
			try {				
				Bundle extras = intent.getExtras();
				String path = extras.getString("returnPath");				
				String content = clsTextEdit.getText().toString();				
				DataManager.writeTextFile(this,resources, path, content);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 导入文本文件
	 */
	public void onClickImport(View v) {
		
		Intent intent = new Intent();
		intent.putExtra("SelectImport", 1);
		intent.setClass(this, FileExplorer.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * 保存导出文件
	 */
	public void onClickExport(View v) {
		
		Intent intent = new Intent();
		// Suggested file name is the class name plus ".txt"; SavePath appends it to the directory
		// path it shows.
		String filename = clsNameEdit.getText().toString()+ ".txt";		
		intent.putExtra("ExtName", filename);
		intent.setClass(this, SavePath.class);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.qmclsedit);		

		resources = MainActivity.resources;	
		String dbName = MainActivity.dataDir + "/" + DbConstants.DB_SYS_NAME;
		try {
			dbHelper = new DatabaseHelper(dbName, DbConstants.SQL_CREATE_CLASS, DbConstants.TABLE_CLASS);
			dbHelper.callback = new DatabaseActionCallback(this);

			clsNameEdit = (EditText)findViewById(R.id.qimenClsTitle);
			clsTextEdit = (EditText)findViewById(R.id.qimenclsText);
			
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				clsId = extras.getInt("ClsID", -1);			
				clsName = extras.getString("ClsName");
				clsNameEdit.setText(clsName);

				// Locals shadow the fields with the same values, for building the query.
				int clsId = this.clsId;
				String clsName = this.clsName;
							
				SQLiteDatabase db = dbHelper.getDatabase();
				String sql = "";
				String[] selectionArgs = null;
				if (clsId != -1) {
					sql = String.format("select * from "+ DbConstants.TABLE_CLASS + " where   _id=%d",clsId);
				} else {
					sql = "select * from "+ DbConstants.TABLE_CLASS + " where   clsname=?";
					selectionArgs = new String[] { String.valueOf(clsName) };
				}				

				editMode = false;
				Cursor c = null;
				try {
					c = db.rawQuery(sql, selectionArgs);
					c.moveToFirst();
					if (c == null || c.getCount() == 0) {
						// No row found: return with editMode false, so OK inserts a new class; the
						// finally block still closes the cursor.
						return;
					}
					// Column 1 is read as the name and column 2 as the text, so this depends on
					// the column order of the class table under select *.
					clsNameEdit.setText(c.getString(1));
					clsTextEdit.setText(c.getString(2));
					editMode = true;
				} catch (SQLiteException e) {
					QiMenEngine.reserved();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		} catch (Exception e) {
			QiMenEngine.reserved();
		}	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (dbHelper != null)
			dbHelper.close();
	}
}
