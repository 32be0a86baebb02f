/*
 * Shows the rows of the XY table a page at a time, filtered by bitmasks on markdata2 chosen in two
 * ListBoxes. reloadData counts the filtered rows to size the pages and returns to page one.
 * loadPage then queries the current page into the shared cursor field, and showPage wraps that
 * cursor in a new adapter and writes the status line. openDatabase must run before any query.
 * deleteRecord reopens the database before it reloads.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists rows of DbConstants.TABLE_XY a page at a time. sqlQuery holds the current filter, and
 * loadPage appends a LIMIT of offset and pageSize to it.
 */
public class YongShenListActivity extends Activity {

	String dbPath = "";
	Resources resources;
	Context context;

	ListView listView;
	ListBox typeBox;
	ListBox xyBox;
	Button deleteButton, prevButton, nextButton, clearButton;
	int lastIndex = 0;
	TextView statusText;
	YongShenListAdapter adapter = null;

	SQLiteDatabase database;
	/**
	 * Rows per page, and also the step that offset moves on each page turn.
	 */
	private int pageSize = 15;
	private Cursor cursor;
	DatabaseHelper dbHelper;

	/**
	 * First LIMIT argument; reloadData sets it to 0 and page turns change it by pageSize, so it
	 * stays a multiple of pageSize.
	 */
	int offset = 0;
	int totalCount = 0;
	private int pageCount = 0;
	private int currentPage = 1;
	private String sqlQuery = "select * from  " + DbConstants.TABLE_XY;

	/**
	 * Builds a new DatabaseHelper on every call, including after a delete. If it throws, database keeps
	 * its earlier value, which may be null, so loadPage checks it before querying.
	 */
	private void openDatabase() {
		try {
			dbHelper = new DatabaseHelper(dbPath, DbConstants.SQL_CREATE_XY, DbConstants.TABLE_XY);
			dbHelper.callback = new HistoryDbCheckCallback(this);
			database = dbHelper.getDatabase();
		} catch (SQLiteException ex) {
			QiMenEngine.reserved();
		}
	}

	private void reloadData() {
		totalCount = queryCount();
		// Rounds up: 31 rows with pageSize 15 give 2 + 1 = 3 pages, 30 rows give exactly 2, and 0
		// rows give 0 pages.
		pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
		currentPage = 1;
		offset = 0;
		loadPage();
		showPage();
	}

	/**
	 * Counts rows by running the whole unpaged query and reading getCount. The cursor stays in the
	 * field until loadPage closes and replaces it. A SQLiteException gives 0.
	 */
	private int queryCount() {
		int ret = 0;
		try {
			if (cursor != null)
				cursor.close();

			cursor = database.rawQuery(sqlQuery, null);
			cursor.moveToFirst();
			ret = cursor.getCount();
		} catch (SQLiteException e) {
			QiMenEngine.reserved();
			ret = 0;
		}
		return ret;
	}

	/**
	 * Reads offset and totalCount as they stand, so both must already be set. Example: offset 15,
	 * pageSize 15 and totalCount 31 enable both buttons, because 30 < 31.
	 */
	private void updateButtons() {
		// 前翻按钮是否可用。第一页时不可用
		if (offset >= pageSize) {
			prevButton.setEnabled(true);
		} else {
			prevButton.setEnabled(false);
		}

		// 后翻按钮是否可用。最后一页时不可用
		if (offset + pageSize >= totalCount) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}
	}

	// 点击返回事件
	public void OnClickReturn(View view) {
		finish();
	}

	// 后翻按钮点击事件
	public void OnNextPage(View view) {
		// currentPage is clamped to pageCount for the status line, but offset is not, so the list
		// is redrawn only when the new offset still returns rows.
		offset = offset + pageSize;
		currentPage = currentPage + 1;
		if (currentPage > pageCount)
			currentPage = pageCount;

		if (loadPage() > 0)
			showPage();
	}

	// 前翻按钮点击事件
	public void OnPrevPage(View view) {
		// prevButton is enabled only while offset >= pageSize. The list is redrawn only if the
		// earlier page returns rows.
		offset = offset - pageSize;
		currentPage = currentPage - 1;
		if (currentPage < 0)
			currentPage = 1;

		if (loadPage() > 0)
			showPage();
	}

	/**
	 * Builds a bitmask that markdata2 must fully contain. typeBox indexes 0, 1 and 2 add nothing,
	 * 16 and 32, and xyBox indexes 0, 1 and 2 add nothing, 1 and 2. For example, typeBox 1 with
	 * xyBox 2 gives 16|2 = 18. Both at 0 removes the filter, and any index above 2 takes its box's
	 * last branch. The query is then rerun from page one.
	 */
	public final void applyFilter() {
		int xySelectedIndex = typeBox.getSelectedIndex();
		int xyTypeIndex = xyBox.getSelectedIndex();

		if (xySelectedIndex == 0) {// 全部
			if (xyTypeIndex == 0) {// 全部
				sqlQuery = "select * from  " + DbConstants.TABLE_XY;
			} else if (xyTypeIndex == 1) {
				sqlQuery = "select * from  " + DbConstants.TABLE_XY + "  where (markdata2&1)=1";
			} else {
				sqlQuery = "select * from  " + DbConstants.TABLE_XY + "  where (markdata2&2)=2";
			}
		} else if (xySelectedIndex == 1) {
			if (xyTypeIndex == 0) {// 全部
				sqlQuery = "select * from  " + DbConstants.TABLE_XY + " where (markdata2&16)=16";
			} else if (xyTypeIndex == 1) {
				sqlQuery = "select * from  " + DbConstants.TABLE_XY + "  where (markdata2&17)=17";
			} else {
				sqlQuery = "select * from  " + DbConstants.TABLE_XY + "  where (markdata2&18)=18";
			}
		} else {
			if (xyTypeIndex == 0) {// 全部
				sqlQuery = "select * from  " + DbConstants.TABLE_XY + " where (markdata2&32)=32";
			} else if (xyTypeIndex == 1) {
				sqlQuery = "select * from  " + DbConstants.TABLE_XY + "  where (markdata2&33)=33";
			} else {
				sqlQuery = "select * from  " + DbConstants.TABLE_XY + "  where (markdata2&34)=34";
			}
		}
		reloadData();
	}

	/**
	 * Deletes every row whose markdata equals dbIndex. It then builds a fresh helper and database
	 * and reloads from page one, so the count reflects the delete; a failed delete still reloads.
	 */
	public final void deleteRecord(int dbIndex) {
		try {
			dbHelper.getDatabase().execSQL("delete from " + DbConstants.TABLE_XY + "  where markdata=" + dbIndex);
		} catch (SQLiteException e) {
			QiMenEngine.reserved();
		}

		openDatabase();
		reloadData();
	}

	/**
	 * The status line gives the total rows, the current page over the page count, and the rows per
	 * page.
	 */
	protected final void showPage() {
		String p1 = "总共%d条记录，%d/%d页，每页%d条记录";
		String s1 = String.format(p1, totalCount, currentPage, pageCount, pageSize);
		statusText.setText(s1);

		// 为listview添加adapter
		if (cursor != null) {
			// A new adapter is built around the current cursor on every call; when the cursor is
			// null the list keeps its old adapter.
			YongShenListAdapter listAdapter = new YongShenListAdapter(this, this, cursor);
			listView.setAdapter(listAdapter);
		}
	}

	/**
	 * Returns the number of rows on the page, or 0 if the database is null or closed or the query
	 * fails. The previous cursor is closed first, and the button states are updated before the
	 * query.
	 */
	protected final int loadPage() {
		int ret = 0;
		try {
			if (cursor != null)
				cursor.close();

			updateButtons();

			// offset and pageSize are bound as the two LIMIT parameters after whatever filter
			// sqlQuery holds.
			String sql = sqlQuery + "  limit ?,? ";
			if (database == null || !database.isOpen())
				return ret;

			cursor = database.rawQuery(sql, new String[] { String.valueOf(offset), String.valueOf(pageSize), });

			cursor.moveToFirst();
			ret = cursor.getCount();
		} catch (SQLiteException e) {
			QiMenEngine.reserved();
		}
		return ret;
	}

	/**
	 * Moves paging back to the first page without querying again or redrawing.
	 */
	static void resetLastIndex(YongShenListActivity a) {
		a.offset = 0;
		a.currentPage = 1;
	}

	/**
	 * Clears the count and the page count without touching the cursor or the list.
	 */
	static void resetTotalCount(YongShenListActivity a) {
		a.totalCount = 0;
		a.pageCount = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yongshenlist);

		context = this;
		resources = MainActivity.resources;
		dbPath = MainActivity.dataDir + "/" + DbConstants.DB_SYS_NAME;

		listView = (ListView) findViewById(R.id.yongshenZuHeList);
		typeBox = (ListBox) findViewById(R.id.xySelectZF);
		xyBox = (ListBox) findViewById(R.id.xySelectXY);

		statusText = (TextView) findViewById(R.id.xylist_status);
		deleteButton = (Button) findViewById(R.id.yongshenZuHeDel);
		clearButton = (Button) findViewById(R.id.yongshenZuHeClear);
		prevButton = (Button) findViewById(R.id.yongshenPrevPage);
		nextButton = (Button) findViewById(R.id.yongshenNextPage);
		// The database is opened and the first page is loaded before the ListBoxes get their
		// items, so that first page uses the default, unfiltered sqlQuery.
		try {
			openDatabase();
			reloadData();
			updateButtons();
		} catch (SQLiteException ex) {
			QiMenEngine.reserved();
		}

		// 为listview的子项点击绑定时间处理对象
		listView.setOnItemClickListener(new YongShenItemClickListener(this));

		deleteButton.setOnClickListener(new YongShenDeleteClickListener(this));
		clearButton.setOnClickListener(new ClearHistoryClickListener(this));

		String[] xyNames = resources.getStringArray(R.array.arrayXYSelectZF);
		typeBox.setItems(xyNames);
		typeBox.setSelectedIndex(0);// 默认选择第一个

		String[] xyTypeNames = resources.getStringArray(R.array.arrayXYSelectXY);
		xyBox.setItems(xyTypeNames);
		xyBox.setSelectedIndex(0);// 默认选择第一个

		typeBox.setListener(new ItemClickRefreshListener(this));
		xyBox.setListener(new ItemLongClickRefreshListener(this));
	}

	// 销毁当前activity
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cursor is closed before the helper that supplied its database.
		if (cursor != null)
			cursor.close();

		if (dbHelper != null)
			dbHelper.close();// 退出即关闭数据库
	}
}
