/*
 * Shows bookmarks and browsing history in two tabs, both read from table rongmh in rongweb.db.
 * Rows with morh=1 fill the bookmark list and rows with morh=0 fill the history list, each sorted
 * newest first by mhtime. Each load closes the previous cursor and binds a new adapter.
 * updateMark, deleteMark, showEditMarkDialog and deleteHistory act on selectedMark or
 * selectedHistory, which must be set first; the two deletes reload their list. returnWithUrl hands
 * a URL back to the caller. onDestroy closes both cursors, then the database helper.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public class WebHistory extends Activity {
    DatabaseHelper dbHelper;
    Resources resources;
    private LayoutInflater inflater;
    TabHost tabHost;
    ListView marksList;
    ListView historyList;
    /**
     * Owned here: closed before each requery and in onDestroy.
     */
    private Cursor marksCursor;
    private Cursor historyCursor;
    ContextMenuPopup marksMenu;
    ContextMenuPopup historyMenu;
    /**
     * Row holder chosen in the bookmark list; must be non-null before updateMark, deleteMark or
     * showEditMarkDialog.
     */
    WebHistoryItemHolder selectedMark;
    WebHistoryItemHolder selectedHistory;

    /**
     * Each tab indicator is a separately inflated option_tab layout with its own title; tab01
     * holds bookmarks and tab02 holds history.
     */
    private void setupTabs() {

        // setup() must precede addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabHost.setup();
        RelativeLayout optionMarksView = (RelativeLayout) inflater.inflate(R.layout.option_tab, null);
        TextView tabTitleText = (TextView) optionMarksView.findViewById(R.id.optiaon_tab_title);
        tabTitleText.setText(resources.getString(R.string.webMark));

        RelativeLayout optionHistoryView = (RelativeLayout) inflater.inflate(R.layout.option_tab, null);
        tabTitleText = (TextView) optionHistoryView.findViewById(R.id.optiaon_tab_title);
        tabTitleText.setText(resources.getString(R.string.webHistory));

        tabHost.addTab(tabHost.newTabSpec("First").setIndicator(optionMarksView).setContent(R.id.tab01));
        tabHost.addTab(tabHost.newTabSpec("Second").setIndicator(optionHistoryView).setContent(R.id.tab02));

        TabWidget tabs = tabHost.getTabWidget();
        for (int i = 0; i < tabs.getChildCount(); i++) {
        }
    }

    public void OnClickClear(View view) {
        LinearLayout dlgClear = null;
        dlgClear = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.web_clear_item, null);
        CheckBox clearHistory = (CheckBox) dlgClear.findViewById(R.id.chWebClearHistory);
        CheckBox clearCookie = (CheckBox) dlgClear.findViewById(R.id.chWebClearCookies);
        CheckBox clearTemp = (CheckBox) dlgClear.findViewById(R.id.chWebClearTmpFiles);
        CheckBox clearMarks = (CheckBox) dlgClear.findViewById(R.id.chWebClearMarks);
        // The listener takes the boxes in the order history, temp files, cookies, bookmarks, which
        // differs from the lookup order above.
        ClearDataDialogListener dialogListener = new ClearDataDialogListener(this, clearHistory, clearTemp, clearCookie, clearMarks);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(resources.getString(R.string.webClearHistoryTmp)).setView(dlgClear).setPositiveButton(resources.getString(R.string.btnok), dialogListener).setNegativeButton(resources.getString(R.string.cancel), null);
        builder.show();
    }

    public void OnClickReturn(View view) {

        finish();
    }

    /**
     * Every call creates a new adapter on a fresh cursor moved to its first row; an
     * SQLiteException is routed to QiMenEngine.reserved().
     */
    protected final void loadMarks() {
        try {
            if (marksCursor != null)
                marksCursor.close();
            marksCursor = dbHelper.getDatabase().rawQuery("select * from rongmh where morh=1 order by mhtime desc", null);
            if (marksCursor != null) {
                marksCursor.moveToFirst();
                WebHistoryAdapter adapter = new WebHistoryAdapter(this, this, marksCursor);
                marksList.setAdapter(adapter);
            }

        } catch (SQLiteException ex) {
            QiMenEngine.reserved();
        }

    }

    /**
     * Reuses the launching intent, adds the "openUrl" extra and ends with result code 1.
     */
    public final void returnWithUrl(String url) {
        Intent intent = getIntent();
        intent.putExtra("openUrl", url);
        setResult(1, intent);
        finish();
    }

    public final void updateMark(String title, String url) {
        try {
            // Title and url are bound as parameters; only the row id is concatenated. Unlike
            // deleteMark, this method does not reload the list.
            String sql = "update rongmh set  marktitle=?,markurl=?  where _id=" + selectedMark.recordId;
            dbHelper.getDatabase().execSQL(sql, new Object[]{title, url});

        } catch (SQLiteException ex) {
            QiMenEngine.reserved();
        }
    }

    public final void deleteMark() {
        try {
            String sql = "delete from rongmh where _id=" + selectedMark.recordId;
            dbHelper.getDatabase().execSQL(sql);
        } catch (SQLiteException ex) {
            QiMenEngine.reserved();
        }
        // Reloads even when the delete failed, so the list always reflects the table.
        loadMarks();
    }

    public final void showEditMarkDialog() {
        LinearLayout editMarkView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.addmarks, null);
        EditText markTitle = (EditText) editMarkView.findViewById(R.id.markTitle);
        EditText markUrl = (EditText) editMarkView.findViewById(R.id.markUrl);
        // The dialog starts from the text shown in the selected row, not from a fresh query.
        markTitle.setText(this.selectedMark.titleView.getText());
        markUrl.setText(this.selectedMark.urlView.getText());
        WebEditDialogListener editListener = new WebEditDialogListener(this, markTitle, markUrl);
        AlertDialog.Builder editDlgBuilder = new AlertDialog.Builder(this);
        editDlgBuilder.setTitle(resources.getString(R.string.webEditMark)).setView(editMarkView).setPositiveButton(resources.getString(R.string.btnok), editListener).setNegativeButton(resources.getString(R.string.cancel), null);
        editDlgBuilder.show();
    }

    protected final void loadHistory() {
        try {
            if (historyCursor != null)
                historyCursor.close();
            // Same query as loadMarks but for history rows, morh=0.
            historyCursor = dbHelper.getDatabase().rawQuery("select * from rongmh where morh=0 " + " order by mhtime desc", null);
            if (historyCursor != null) {
                historyCursor.moveToFirst();
                WebHistoryAdapter adapter = new WebHistoryAdapter(this, this, historyCursor);
                historyList.setAdapter(adapter);
            }

        } catch (SQLiteException ex) {
            QiMenEngine.reserved();
        }

    }

    public final void deleteHistory() {
        try {
            String sql = "delete from rongmh where _id=" + selectedHistory.recordId;
            dbHelper.getDatabase().execSQL(sql);
        } catch (SQLiteException ex) {
            QiMenEngine.reserved();
        }
        // Reloads after the attempt whether or not the delete succeeded.
        loadHistory();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webhistory);
        resources = MainActivity.resources;
        // The database file is rongweb.db inside MainActivity.dataDir. The statement creates rongmh
        // with id, kind flag, time, title (30) and url (256).
        dbHelper = new DatabaseHelper(new StringBuilder(String.valueOf(MainActivity.dataDir)).append("/rongweb.db").toString(),
                "create table rongmh(_id integer primary key autoincrement,morh integer,mhtime long,marktitle nvarchar(30),markurl nvarchar(256))", "rongmh");

        // setupTabs uses this inflater, so it must be set before that call.
        inflater = LayoutInflater.from(this);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        marksList = (ListView) findViewById(R.id.webMarksList);
        historyList = (ListView) findViewById(R.id.webHistoryList);
        marksList.setOnItemClickListener(new WebHistoryItemClickListener(this));
        marksList.setOnItemLongClickListener(new WebHistoryItemLongClickListener(this));
        historyList.setOnItemClickListener(new WebBookmarkItemClickListener(this));
        historyList.setOnItemLongClickListener(new WebBookmarkItemLongClickListener(this));

        setupTabs();

        int menuWidth = resources.getDimensionPixelSize(R.dimen.pop_webmarkcontext_menu_width);
        int menuHeight = resources.getDimensionPixelSize(R.dimen.pop_webmarkcontext_menu_width);
        marksMenu = new ContextMenuPopup(this, menuWidth, menuHeight, resources.getStringArray(R.array.webMarksMenu));

        marksMenu.listView.setOnItemClickListener(new WebHistoryMenuClickListener(this));
        menuWidth = resources.getDimensionPixelSize(R.dimen.pop_webhistorycontext_menu_width);
        menuHeight = resources.getDimensionPixelSize(R.dimen.pop_webhistorycontext_menu_height);
        historyMenu = new ContextMenuPopup(this, menuWidth, menuHeight, resources.getStringArray(R.array.webHistoryMenu));
        historyMenu.listView.setOnItemClickListener(new WebBookmarkMenuClickListener(this));
        // Loads run last, after the lists, listeners, tabs and database helper all exist.
        loadMarks();
        loadHistory();
    }

    public void onDestroy() {
        super.onDestroy();
        // Cursors are closed before the helper that owns their database.
        try {
            if (marksCursor != null)
                marksCursor.close();
            if (historyCursor != null)
                historyCursor.close();
            if (dbHelper != null)
                dbHelper.close();
        } catch (SQLiteException ex) {
            QiMenEngine.reserved();
        }
    }
}
