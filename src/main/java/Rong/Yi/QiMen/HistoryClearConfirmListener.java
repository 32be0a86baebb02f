/*
 * Clears the table once the user confirms: it deletes every row of the class table, resets the
 * activity's paging and reloads the list.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

final class HistoryClearConfirmListener implements android.content.DialogInterface.OnClickListener {
    final HistoryClearClickListener owner;

    HistoryClearConfirmListener(HistoryClearClickListener historyclearclicklistener)
    {
        owner = historyclearclicklistener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Any other button does nothing.
        if(i == DialogInterface.BUTTON_POSITIVE)
        {
            try
            {
                // When the database is null or closed the delete is skipped, but the paging reset
                // and the reload still run.
                if(owner.activity.database != null && owner.activity.database.isOpen())
                    owner.activity.database.execSQL((new StringBuilder("delete from  ")).append(DbConstants.TABLE_CLASS).toString());
                // Offset and total are reset before loading so the reload starts at the first page
                // of the now empty table.
                ClsListActivity.resetOffset(owner.activity);
                ClsListActivity.resetTotalCount(owner.activity);
                owner.activity.loadCurrentPage();
                owner.activity.refreshList();
            }
            catch(SQLiteException sqliteexception)
            {
                // A failed delete skips the reset and the reload, and instead shows the localized
                // error text followed by the exception text.
                Toast.makeText(owner.activity, (new StringBuilder(String.valueOf(owner.activity.resources.getString(R.string.open_history_clear_error)))).append(sqliteexception.toString()).toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
