/*
 * Lists saved documents in an expandable list and supports delete, clear, edit, import and export.
 * onAttach stores the host as the ItemCallback, onCreate builds the DocListAdapter and loads it
 * from the host QiMenDoc's dataDir, and onCreateView binds the list to that adapter. Edit, import
 * and export run as child activities under request codes 1000, 1001 and 1002. onActivityResult
 * then reloads the list, or reads and writes GBK text files in which each document is a
 * "{title}text" block. Document rows live in TABLE_MYDOC of the record database.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public final class DocHistoryFragment extends Fragment {
	Resources resources = MainActivity.resources;
	public QiMenDoc doc;
	String[] titles;
	int[] counts;
	long[] ids;
	/**
	 * Indexed as [group][child] by ChildClickListener, which forwards the matching entries of
	 * details and detailIds to childClickHandler.
	 */
	String[][] details;
	long[][] detailIds;
	ExpandableListView listView;
	DocListAdapter adapter;
	public ItemCallback childClickHandler;
	int selectedIndex = 0;
	
	/**
	 * Writes every TABLE_MYDOC row in GBK in the same "{title}text" layout that the 1001 import
	 * branch parses. All rows are read and the database is closed before the file is opened.
	 */
	private void exportToFile(String filePath) {
		ArrayList<StringPair> docs = new ArrayList<StringPair>();
		try {
			DatabaseHelper dbHelper = DataManager.createRecordDb();
			Cursor cursor = dbHelper.getDatabase().rawQuery("select doctitle,doctext from "	+ DbConstants.TABLE_MYDOC, null);
			while (cursor.moveToNext()) {
				StringPair doc=new StringPair(this);
				doc.set(cursor.getString(0), cursor.getString(1));
				docs.add(doc);
			}
			if (cursor != null)
				cursor.close();
			if (dbHelper != null)
				dbHelper.close();
			FileOutputStream fileStream = new FileOutputStream(filePath);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileStream, "GBK");
			BufferedWriter writer = new BufferedWriter(outputStreamWriter);
			
			for (int i = 0; i < docs.size(); i++) {
				StringPair item =docs.get(i);
				// Each document ends with CRLF. On import, lines without "{" are appended to the
				// current text after a <BR> prefix.
				writer.write(String.format("{%s}%s\r\n", item.key, item.value));
			}
			writer.flush();
			outputStreamWriter.flush();
			fileStream.close();

		} catch (Exception e) {
			QiMenEngine.reserved();
		}

	}

	/**
	 * The adapter must already exist; it is built in onCreate(Bundle).
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qimendoc_list, container, false);
		this.listView = ((ExpandableListView) view.findViewById(R.id.qimendoc_list_expand));
		this.listView.setOnChildClickListener(new ChildClickListener(this));
		this.listView.setOnGroupClickListener(new GroupClickListener(this));
		this.listView.setAdapter(this.adapter);
		return view;
	}

	/**
	 * Only redraws from the adapter's current data and does not call loadDocs.
	 */
	public final void refresh() {
		if (this.adapter != null){
			this.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Request codes 1000, 1001 and 1002 match openEditor, openImport and openExport. Each branch
	 * acts only when the child activity returned result code 1.
	 */
	public final void onActivityResult(int requestCode, int resultCode,	Intent data) {
		if ((requestCode == 1000) && (resultCode == 1)) {
			listView.setAdapter(adapter);
			try {
				// Reloads documents after an edit and sets the adapter again so the list shows the
				// new data.
				adapter.loadDocs(doc.dataDir);
				listView.setAdapter(adapter);
			} catch (IOException e) {
				QiMenEngine.reserved();
			}
		}
		else if ((requestCode == 1001) && (resultCode == 1)) {
			String importFilePath = data.getExtras().getString("ImportPath");
			try {
				File file = new File(importFilePath);
				if (file.isFile() && file.exists()) {
					InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "GBK");
					BufferedReader bufferedReader = new BufferedReader(reader);
					StringBuilder text = new StringBuilder();
					String title = "";
					List<StringPair> docs = new ArrayList<StringPair>();
					// Each document starts with a line "{title}text"; following lines belong to its text
					while (true) {
						String line = bufferedReader.readLine();
						if (line == null) {
							break;
						}
						// Lines are converted by DataManager.toHalfWidth before the braces are
						// searched for.
						String filtered = DataManager.toHalfWidth(line);
						int titleStart = filtered.indexOf("{", 0);
						if (titleStart == -1) {
							text.append("<BR>" + filtered);
							continue;
						}
						// A document is stored only when the next "{" line arrives and both its
						// title and text are non-empty. For example, the lines "{A}x", "y", "{B}z"
						// store A with "x<BR>y" before B starts.
						if (title.length() > 0 && text.length() > 0) {
							StringPair pair = new StringPair(this);
							pair.set(title, text.toString());
							docs.add(pair);
						}
						int titleEnd = filtered.indexOf("}", titleStart);
						if (titleEnd == -1) {
							break;
						}
						text.delete(0, text.length());
						text.append(filtered.substring(titleEnd + 1));
						title = filtered.substring(titleStart + 1, titleEnd);
					}
					// The last block is added without the non-empty check, so an empty file still
					// yields one pair with an empty title and text.
					StringPair lastPair = new StringPair(this);
					lastPair.set(title, text.toString());
					docs.add(lastPair);
					reader.close();
					DatabaseHelper dbHelper = DataManager.createRecordDb();
					SQLiteDatabase database = dbHelper.getDatabase();
					for (int i = 0; i < docs.size(); i++) {
						StringPair pair = docs.get(i);
						try {
							String key = pair.key;
							String value = pair.value;
							// The first column receives null, and the two placeholders take the
							// title and then the text.
							String sql = "insert into " + DbConstants.TABLE_MYDOC + " values(null,?,?)";
							Object[] bindArgs = new Object[] { key, value };
							try {
								database.execSQL(sql, bindArgs);
							} catch (Exception e) {
								// Table may be missing: create it and retry
								try {
									database.execSQL(DbConstants.SQL_CREATE_MYDOC);
									database.execSQL(sql, bindArgs);
								} catch (Exception e1) {
									QiMenEngine.reserved();
								}
								QiMenEngine.reserved();
							}
						} catch (SQLiteException e) {
							QiMenEngine.reserved();
						}
					}
					if (dbHelper != null) {
						dbHelper.close();
					}
				}
			} catch (Exception e) {
				QiMenEngine.reserved();
			}
			// The reload runs even when reading or inserting failed, so the list shows whatever
			// rows were stored.
			try {
				adapter.loadDocs(doc.dataDir);
				listView.setAdapter(adapter);
			} catch (IOException e) {
				QiMenEngine.reserved();
			}
		}
		else if ((requestCode == 1002) && (resultCode == 1)) {
			String filePath = data.getExtras().getString("returnPath");
			exportToFile(filePath);
		}

	}
	
	/**
	 * The host activity must implement ItemCallback, or attaching throws.
	 */
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.childClickHandler = ((ItemCallback) activity);
			return;
		} catch (ClassCastException e) {
			throw new ClassCastException(	activity.toString()+ "must implement OnClickChild");
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be a QiMenDoc; otherwise onCreate throws
		// ClassCastException.
		this.doc = ((QiMenDoc) getActivity());
		this.adapter = new DocListAdapter( this);
		try {
			this.adapter.loadDocs(this.doc.dataDir);
		} catch (IOException e) {
			QiMenEngine.reserved();
		}
	}

	/**
	 * Only the positive button runs DeleteDocListener with this title. The negative button has no
	 * listener and just closes the dialog.
	 */
	public final void confirmDelete(String title) {
			DeleteDocListener deleteDocListener = new DeleteDocListener(this,title);
			AlertDialog.Builder builder = new AlertDialog.Builder(this.doc);
			builder
					.setTitle(resources.getString(R.string.btnDel))
					.setMessage(resources.getString(R.string.open_history_del_conf_tip))
					.setPositiveButton(resources.getString(R.string.btnok),deleteDocListener)
					.setNegativeButton(resources.getString( R.string.cancel), null);
			builder.show();		
	}

	/**
	 * The result comes back to onActivityResult under 1000, which reloads the list when the editor
	 * returns 1.
	 */
	public final void openEditor(String title) {
			Intent intent = new Intent();
			intent.putExtra("doctitle", title);
			intent.setClass(this.doc, MyDocEdit.class);
			startActivityForResult(intent, 1000);		
	}

	/**
	 * Returns an empty array when the table is missing or any step throws. Titles are returned as
	 * the query yields them, without sorting.
	 */
	public final String[] loadTitles() {
		ArrayList<String> titleList = new ArrayList<String>();
		try {
			DatabaseHelper qiMenRecordDb=DataManager.createRecordDb();

			if (DataManager.tableExists(qiMenRecordDb.getDatabase(), DbConstants.TABLE_MYDOC)) {
				Cursor cursor = qiMenRecordDb.getDatabase().rawQuery(
						"select doctitle from " + DbConstants.TABLE_MYDOC, null);
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						titleList.add(cursor.getString(0));
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			if (qiMenRecordDb != null)
				qiMenRecordDb.close();
			} catch (Exception e) {
				QiMenEngine.reserved();
			}
		return (String[])titleList.toArray( new String[titleList.size()]);
	}

	/**
	 * Same dialog pattern as confirmDelete, but the positive button runs DeleteAllDocsListener.
	 */
	public final void confirmClear() {
		DeleteAllDocsListener deleteAllDocsListener = new DeleteAllDocsListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.doc);
		builder
				.setTitle(resources.getString(R.string.open_history_clear))
				.setMessage(resources.getString( R.string.open_history_clear_conf_tip))
				.setPositiveButton(resources.getString( R.string.btnok), deleteAllDocsListener)
				.setNegativeButton(resources.getString( R.string.cancel), null);
		builder.show();
	}

	/**
	 * Passes SelectImport set to 1 to FileExplorer. The chosen path returns under ImportPath to
	 * the 1001 branch.
	 */
	public final void openImport() {
		Intent intent = new Intent();
		intent.putExtra("SelectImport", 1);
		intent.setClass(this.doc, FileExplorer.class);
		startActivityForResult(intent, 1001);
		
	}

	/**
	 * Passes RongQMDoc.txt as the ExtName extra to SavePath. The chosen path returns as returnPath
	 * to the 1002 branch.
	 */
	public final void openExport() {
		Intent intent = new Intent();
		intent.putExtra("ExtName", "RongQMDoc.txt");
		intent.setClass(this.doc, SavePath.class);
		startActivityForResult(intent, 1002);
	}
}
