/*
 * Handles the answer to the clear-history dialog. On the positive button it deletes every row of
 * DbConstants.TABLE_XY, resets the activity's paging state, then reloads and redraws the list. Any
 * SQLiteException is reported in a short toast.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

final class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {

    final ClearHistoryClickListener owner;

    ClearHistoryConfirmListener(ClearHistoryClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other button value does nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                // When the database is null or closed, the delete is skipped but the list is still
                // reset and reloaded.
                if (owner.activity.database != null && owner.activity.database.isOpen()) {
                    SQLiteDatabase db = owner.activity.database;
                    StringBuilder sb = new StringBuilder("delete from  ");
                    sb.append(DbConstants.TABLE_XY);
                    db.execSQL(sb.toString());
                }
                // Offset, page, total and page count are reset before loadPage runs, so the
                // reload starts from the cleared state.
                YongShenListActivity.resetLastIndex(owner.activity);
                YongShenListActivity.resetTotalCount(owner.activity);
                owner.activity.loadPage();
                owner.activity.showPage();
            } catch (SQLiteException e) {
                StringBuilder msg = new StringBuilder();
                // The toast text is the localized error prefix followed directly by the
                // exception's toString.
                msg.append(owner.activity.resources.getString(R.string.open_history_clear_error));
                msg.append(e.toString());
                Toast.makeText(owner.activity, msg.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
