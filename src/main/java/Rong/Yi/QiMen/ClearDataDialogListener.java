/*
 * Applies the clear-data dialog. On the positive button it clears each checked category (history,
 * web cache, cookies or bookmarks) and reloads any affected list; any other button does nothing.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.Toast;

/**
 * Even listener for buttons in clear data dialog
 *
 */
final class ClearDataDialogListener implements DialogInterface.OnClickListener {

  /**
   * The four boxes are read only when the button is pressed, so their state at that moment decides
   * what is cleared.
   */
  private final CheckBox clearHistoryBox;  // Checkbox for history 
  private final CheckBox clearCacheBox;  // Checkbox for cache
  private final CheckBox clearCookieBox;  // Checkbox for cookie
  private final CheckBox clearBookmarkBox;  // Checkbox for bookmark 
  final WebHistory history;

  ClearDataDialogListener(WebHistory history, CheckBox clearHistoryBox,
      CheckBox clearCacheBox, CheckBox clearCookieBox, CheckBox clearBookmarkBox) {
    this.history = history;
    this.clearHistoryBox = clearHistoryBox;
    this.clearCacheBox = clearCacheBox;
    this.clearCookieBox = clearCookieBox;
    this.clearBookmarkBox = clearBookmarkBox;
  }

  /* (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // User confirmed to clear data
    if(which == DialogInterface.BUTTON_POSITIVE) {
      try {
        if(clearHistoryBox.isChecked()) {
          // History and bookmarks share the rongmh table: rows with morh 0 are history and rows
          // with morh 1 are bookmarks. Each list is reloaded after its delete.
          history.dbHelper.getDatabase().execSQL("delete from rongmh where morh=0");
          history.loadHistory();
        }
        if(clearCacheBox.isChecked()) {
          ManSoft.webView.clearCache(true);
        }
        if(clearCookieBox.isChecked()) {
          // createInstance must run before getInstance can be used.
          CookieSyncManager.createInstance(history);
          CookieSyncManager.getInstance().startSync() ;
          CookieManager.getInstance().removeAllCookie();
        }
        if(clearBookmarkBox.isChecked()) {
          history.dbHelper.getDatabase().execSQL("delete from rongmh where morh=1");
          history.loadMarks();
        }
      } catch(SQLiteException ex) {
        Toast.makeText(
            history, 
            history.resources.getString(R.string.webClearError) + ex.toString(), 
            Toast.LENGTH_SHORT).show();
      }
    } 
  }

}
