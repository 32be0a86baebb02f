/*
 * Edits a titled text document stored as a row of DbConstants.TABLE_MYDOC. When started with a
 * "doctitle" extra that matches a stored row, onCreate loads that row and turns on editing. Saving
 * then updates the row by its original title; otherwise saving inserts a new row. Import and
 * export go out to FileExplorer (request 1) and SavePath (request 2), and DataManager reads or
 * writes the file when they return. A completed save returns result code 1 and finishes.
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

public class MyDocEdit extends Activity {
	EditText contentEdit;
	EditText titleEdit;
	DatabaseHelper db;
	Resources resources;
	/**
	 * 当前文档id
	 */
	int pendingId = -1;
	/**
	 * 是否为编辑模式，只有该模式下才存在上个状态
	 */
	boolean editing = false;
	/**
	 * 编辑模式下，原来的标题
	 */
	String originalTitle = "";
	
	public void OnClickCancel(View v) {
		finish();
	}

	public void OnClickOk(View v) {
		String doc = contentEdit.getText().toString();
		String title = titleEdit.getText().toString();
		// Both fields are required. An empty one shows a message and keeps the editor open.
		if (title.length() <= 0 || doc.length() <= 0) {
			Toast.makeText(this, resources.getString(R.string.save_empty_alert), Toast.LENGTH_LONG).show();
			return;
		}
		
		SQLiteDatabase database = db.getDatabase();
		if (editing) {
			//编辑
			String sql="update " + DbConstants.TABLE_MYDOC + " set "+
						" doctitle=?,doctext=?"+ 
						" " +" where doctitle=?";
			// Every row whose title equals the original title is rewritten with the new title and
			// text.
			try{	
				database.execSQL(sql, new Object[] { titleEdit.getText().toString(),
						contentEdit.getText().toString(), String.valueOf(originalTitle) });
			} catch(SQLiteException ex){
				QiMenEngine.reserved();
			}				
		} else {
			// The null lets the id column assign itself. Title and text follow, in the table's
			// column order.
			String sql = "insert into " + DbConstants.TABLE_MYDOC + " values(null,?,?)";
			Object[] args = new Object[] { title, doc };
			try{
				database.execSQL(sql, args);
			} catch(Exception ex){
				// If the insert throws, for example because the table does not exist yet, the
				// table is created from DbConstants.SQL_CREATE_MYDOC and the insert is tried once
				// more.
				try{
					//建表
					database.execSQL(DbConstants.SQL_CREATE_MYDOC);
					database.execSQL(sql, args);
				} catch(Exception ex2){
					QiMenEngine.reserved();
				}
				QiMenEngine.reserved();
			}
		}
		if (db != null) db.close();

		// Result code 1 with the launching intent tells the caller that a save was made.
		setResult(1, getIntent());
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // 选择导入路径返回
		if (requestCode == 1 && resultCode == 1) {
			// FileExplorer returns the chosen file under ImportPath. Its text replaces the editor
			// body, and the title is left unchanged.
			try{
				Bundle bundle = data.getExtras();
				String path = bundle.getString("ImportPath");
				// 读取文件
				String doc = DataManager.readTextFile(this, resources, path,
						true);
				// 填充到窗口中
				contentEdit.setText(doc);
			} catch(Exception ex){
				ex.printStackTrace();
			}
		} else if (requestCode == 2 && resultCode == 1) {
			// SavePath returns the target under returnPath, and the current body is written there.
			// Failures are silently ignored.
			try{
				// 保存路径返回
				Bundle bundle = data.getExtras();
				String path = bundle.getString("returnPath");
				// 写入文件
				DataManager.writeTextFile(this, resources, path, contentEdit.getText().toString());
			} catch(Exception ex) {}
		}
	}
	/**
	 * 导出文档到文件
	 * @param v
	 */
	public void onClickExport(View v) {
		Intent settings = new Intent();
		// The suggested file name is the title plus ".txt", so "Notes" becomes "Notes.txt".
		settings.putExtra("ExtName",titleEdit.getText().toString()+".txt");
		// 设置参数，选择保存路径
		settings.setClass(this, SavePath.class);
		// 跳转到SavePath窗口
		startActivityForResult(settings,2);
	}
	/**
	 * 从文件导入文档
	 * @param v
	 */
	public void onClickImport(View v) {
		// SelectImport = 1 tells FileExplorer it was opened to pick a file for import.
		Intent settings = new Intent();
		// 标记从MyDocEdit启动 FileExplorer 文件浏览窗口
		settings.putExtra("SelectImport", 1);
		// 设置参数，显示文件浏览
		settings.setClass(this, FileExplorer.class);
		// 跳转到文件浏览窗口
		startActivityForResult(settings,1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_mydoc);
		resources = MainActivity.resources;
		db = DataManager.createRecordDb();
		contentEdit = (EditText)findViewById(R.id.mydoc_content_text);
		titleEdit = (EditText)findViewById(R.id.mydoc_title_text);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras the editor opens empty and saving inserts a new row.
		if (bundle != null){
			originalTitle = bundle.getString("doctitle"); //原先标题
			//是否编辑由标题来判断
			String title =  originalTitle;
			
			SQLiteDatabase database = db.getDatabase();
			Cursor mCursor = null;
			String sql = "select * from "+DbConstants.TABLE_MYDOC +" where  doctitle=?";
			editing = false;
			try {
				mCursor = database.rawQuery(sql, new String[] { String.valueOf(title) });
				if (mCursor != null && mCursor.getCount() != 0) {
					mCursor.moveToFirst();
					// Columns 1 and 2 are title and text; column 0 is the id that the insert
					// leaves null.
					titleEdit.setText(mCursor.getString(1));
					contentEdit.setText(mCursor.getString(2));
					editing = true;
				}
			} catch (SQLiteException ex) {
				QiMenEngine.reserved();
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
		

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(db != null) db.close();

	}

}
