/*
 * Shows rows of the class table from the system database, fifteen per page, using SQL LIMIT with
 * an offset. onCreate opens the database, counts all rows, derives the page count, loads and shows
 * the first page; paging and delete reuse one cursor field, closing the previous cursor before
 * each query, and onDestroy closes the last cursor and then the helper. offset and currentPage are
 * tracked separately, and the static reset helpers let other classes clear them without reloading
 * anything.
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

public class ClsListActivity extends Activity {

    Resources resources;
    Context context;
    String dbPath = "";
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    ListView clsListView;
    TextView statusText;
    Button deleteButton, clearButton, nextPageButton, prevPageButton;

    int selectedPosition = -1;
    ClsCursorAdapter adapter = null;
	private Cursor cursor;
	
    /**
    * 分页相关
    */
    int offset = 0;
    /**
     * Rows per page; also the step by which offset moves on each page change.
     */
    private int pageSize = 15; // 设置一页显示的条目数
    int totalCount = 0; // 记录数总数
    private int pageCount = 0; // 总页数
    private int currentPage = 1; // 当前页
    /**
     * Shared by the row count query and the paged query, which appends a LIMIT clause.
     */
    private String baseQuery = "select * from  " + DbConstants.TABLE_CLASS;

    /**
     * Static and package-level so listener classes can reset paging; neither helper reloads the
     * cursor, buttons or status text.
     */
    static void resetOffset(ClsListActivity activity) {
        activity.offset = 0;
        activity.currentPage = 1;
    }

    static void resetTotalCount(ClsListActivity activity) {
        activity.totalCount = 0;
        activity.pageCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clslist);

        context = this;
        resources = MainActivity.resources;
        dbPath = MainActivity.dataDir + "/" + DbConstants.DB_SYS_NAME;
        clsListView = (ListView) findViewById(R.id.clsList);
        statusText = (TextView) findViewById(R.id.clslist_status);
        deleteButton = (Button) findViewById(R.id.clsDel);
        clearButton = (Button) findViewById(R.id.clsClear);
        prevPageButton = (Button) findViewById(R.id.clsPrevPage);
        nextPageButton = (Button) findViewById(R.id.clsNextPage);
        try {
            openDatabase();
            totalCount = queryTotalCount();
            // Ceiling division: 31 rows gives 31 / 15 = 2 plus 1 for the remainder, so 3 pages; 30
            // rows gives exactly 2.
            pageCount = (totalCount / pageSize);
            pageCount += (totalCount % pageSize == 0) ? 0 : 1;
            // The first page is loaded before the adapter is built so the adapter wraps the paged
            // cursor, not the counting one.
            loadCurrentPage();
            adapter = new ClsCursorAdapter(this, this, cursor);
            updatePageButtons();
            refreshList();
        } catch (SQLiteException ex) {
            QiMenEngine.reserved();
        }

        // Listeners are attached even when loading failed above.
        clsListView.setOnItemClickListener(new ClsItemClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        clearButton.setOnClickListener(new HistoryClearClickListener(this));
    }

    private void openDatabase() {
        try {
            dbHelper = new DatabaseHelper(dbPath, DbConstants.SQL_CREATE_CLASS, DbConstants.TABLE_CLASS);
            // The callback is set before getDatabase, so it is registered before the helper opens
            // the database.
            dbHelper.callback = new ClsUpgradeCallback(this);

            database = dbHelper.getDatabase();
        }
        catch (SQLiteException ex) {
            QiMenEngine.reserved();
        }
    }

    /**
     * Runs the full unpaged select and returns its row count, or 0 on SQLiteException; the cursor
     * stays in the field until the next query closes it.
     */
    private int queryTotalCount() {
    	try {
        	if (cursor != null) {
        		cursor.close();
        	}

        	cursor = database.rawQuery(baseQuery, null);
        	cursor.moveToFirst();
        	return cursor.getCount();
    	}
    	catch(SQLiteException ex) {
            QiMenEngine.reserved();
            return 0;
    	}
    }

    // 更新翻页按钮
    private void updatePageButtons() {
    	// 处理“上页”按钮
        if (offset >= pageSize) {
            // Enabled only when a full page lies before the current one: offset 15 enables it,
            // offset 0 disables it.
            prevPageButton.setEnabled(true);
        }
        else {
            prevPageButton.setEnabled(false);
        }

        // 处理“下页”按钮
        if (offset + pageSize >= totalCount) {
            // With 30 rows and offset 15, 15 + 15 >= 30 so the last page disables Next; with 31
            // rows it stays enabled.
            nextPageButton.setEnabled(false);
        }
        else {
            nextPageButton.setEnabled(true);
        }
    }

    public void OnClickReturn(View target) {
        finish();
    }

    // 下一页
    public void OnNextPage(View v) {
        // offset moves before loading, and loadCurrentPage updates the buttons from the new value.
        offset += pageSize;
        currentPage += 1;
        if (currentPage > pageCount) {
            currentPage = pageCount;
        }
        // The list is redrawn only when the new page has at least one row.
        if (loadCurrentPage() > 0) {
            refreshList();
        }
    }

    // 上一页
    public void OnPrevPage(View v) {
        offset -= pageSize;
        currentPage -= 1;
        if (currentPage < 0) {
            currentPage = 1;
        }
        if (loadCurrentPage() > 0) {
            refreshList();
        }
    }

    // 显示当前页的分类数据
    protected final void refreshList() {
        // Status reads total records, current page of page count, and records per page.
        String status = String.format("总共%d条记录，%d/%d页，每页%d条记录", totalCount
                ,currentPage, pageCount, pageSize);
        statusText.setText(status);

        if (cursor != null) {
            // A new adapter wraps whichever cursor loadCurrentPage left in the field.
            ClsCursorAdapter adapter = new ClsCursorAdapter(this, this, cursor);
            clsListView.setAdapter(adapter);
        }
    }
    
    // 删除
    public final void deleteById(int id) {
    	try {
        	// The id is an int, so it is concatenated into the SQL without quoting.
        	this.dbHelper.getDatabase().execSQL("delete from " + DbConstants.TABLE_CLASS + "  where _id" + "="
        	        + id);
        } catch (SQLiteException ex) {
            QiMenEngine.reserved();
        }

    	// After a delete the helper is reopened, counts are recomputed and paging restarts at page
    	// 1, offset 0.
    	openDatabase();

    	totalCount = queryTotalCount();
    	pageCount = (totalCount / pageSize);
        pageCount += (totalCount % pageSize == 0) ? 0 : 1;
        currentPage = 1;
        offset = 0;

        loadCurrentPage();
        refreshList();
	}

    // 读取当前页
    protected final int loadCurrentPage() {
        try {
        	if (cursor != null) {
        		cursor.close();
        	}

        	// Buttons are updated from the offset the caller already set, before the query runs.
        	updatePageButtons();

        	// SQLite reads LIMIT a,b as offset a, count b: offset 15 with page size 15 returns
        	// rows 16 to 30.
        	String sql = baseQuery + "  limit ?,? ";
			// Returns 0 without querying when the database is missing or closed; the old cursor is
			// already closed by this point.
			if (database == null || !database.isOpen())
				return 0;
			
        	cursor = database.rawQuery(sql, new String[]{String.valueOf(offset),String.valueOf(pageSize)});
        	cursor.moveToFirst();
        	return cursor.getCount();
    	}
    	catch(SQLiteException ex) {
            QiMenEngine.reserved();
            return 0;
    	}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The cursor is closed before the helper that owns its database.
        if (cursor != null) {
        	cursor.close();
        }

        if (dbHelper != null) {
        	dbHelper.close();
        }
    }
}
