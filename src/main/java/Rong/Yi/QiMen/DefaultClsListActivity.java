/*
 * Lets the user tick entries from DataManager.listBinaryEntries and saves the ticked ones as the
 * default class set on return. selectedMap maps list positions to true, a position being selected
 * only while it has a key, and DefaultClsAdapter gets this activity and the item list. Returning
 * clears the default class table, inserts one row per selected key, creates the table and retries
 * if an insert fails, then closes the database and finishes.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultClsListActivity extends Activity {
    Resources resources;
    Context context;
    String dbPath = "";
	ListView listView;
	/**
	 * Raw map with Integer position keys and true values; an absent key means not selected.
	 */
	Map selectedMap;
	ArrayList items = null;
	boolean modified = false;
    DefaultClsAdapter adapter;

    public void OnClickReturn(View target) {
        try {
            Context ctx = this.context;
            SQLiteDatabase db;
            db = DataManager.createSecondaryDb().getDatabase();

            Iterator it = selectedMap.keySet().iterator();
            try {
                // Existing rows are deleted first so the table ends holding only the current
                // selection; if this fails, the inserts still run.
                db.execSQL("delete from " + DbConstants.TABLE_DEFAULT_CLASS);
            }
            catch (Exception e) {
                QiMenEngine.reserved();
            }

            while (it.hasNext()) {
                // The key is a list position, used directly as the index into items.
                int idx = (Integer) it.next();
                ClsItem item = (ClsItem) items.get(idx);
                long value = item.id;
                String str = item.name;
                // Null fills the first column, followed by position, item id and item name.
                String sql = "insert into " + DbConstants.TABLE_DEFAULT_CLASS + " values(null,?,?,?)";
                Object[] args = new Object[]{idx, value, str};

                try {
                    db.execSQL(sql, args);
                }
                catch (Exception e) {
                    // 表不存在时先建表再重新插入
                    try {
                        // Creates the table and retries the insert once; a second failure skips
                        // that item.
                        db.execSQL(DbConstants.SQL_CREATE_DEFAULT_CLASS);
                        db.execSQL(sql, args);
                    }
                    catch (Exception e1) {
                        QiMenEngine.reserved();
                    }
                    QiMenEngine.reserved();
                }
            }

            if (db != null) {
                db.close();
            }
        }
        catch (Exception e) {
            QiMenEngine.reserved();
        }

        // finish runs even when saving failed.
        finish();
    }

    public void OnClickSelectAll(View target) {
    	int i, size;

    	size = items.size();
    	for (i = 0; i < size; i++) {
    		// Every position gets a key, so the adapter then shows all items as selected.
    		selectedMap.put(i, true);
    	}

    	adapter.notifyDataSetChanged();
    }

    public void OnClickSelectInvert(View target) {
    	int i, size;

    	size = items.size();
    	for (i = 0; i < size; i++) {
    		boolean selected = false;

    		try {
    			// get returns null for an unselected position; unboxing null throws
    			// NullPointerException, which is caught as false.
    			selected = (Boolean) selectedMap.get(i);
    		}
    		catch (Exception e) {
    			selected = false;
    		}

    		// Selected keys are removed and the rest added: positions {0, 2} of four items become
    		// {1, 3}.
    		if (selected) {
    			selectedMap.remove(i);
    		}
    		else {
    			selectedMap.put(i, true);
    		}
    	}

    	adapter.notifyDataSetChanged();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_cls_list);

        context = this;
        resources = MainActivity.resources;
        dbPath = MainActivity.dataDir + "/" + DbConstants.DB_SYS_NAME;
		this.listView = (ListView) findViewById(R.id.listCls);
		selectedMap = new HashMap();

		try {
			items = DataManager.listBinaryEntries();
			ArrayList selectedItems = DataManager.listCustomEntries();
			int i, size = selectedItems.size();

			for (i = 0; i < size; i ++) {
				ClsItem item = (ClsItem)selectedItems.get(i);
				// Previous selections are restored by each saved item's index, the list position
				// stored when it was saved.
				selectedMap.put(item.index, true);
			}

    		this.adapter = new DefaultClsAdapter(this, this, items);
        	this.listView.setAdapter(this.adapter);
		}
		catch (Exception e) {
            // If loading fails no adapter is set and the list stays empty.
            QiMenEngine.reserved();
		}
	}
}
