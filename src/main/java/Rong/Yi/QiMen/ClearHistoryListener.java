/*
 * Runs when the clear-history confirmation dialog is answered. The positive button (-1) empties
 * the whole history table and resets OpenHistory's paging state before requerying and redrawing;
 * -2 and any other button do nothing.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

final class ClearHistoryListener
        implements android.content.DialogInterface.OnClickListener
{
    final OpenHistory history;

    ClearHistoryListener(OpenHistory history)
    {
        super();
        this.history = history;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
        case -2:
        default:
            break;
        case -1:
            try
            {
                // The delete is skipped when the database is null or closed, but the counters
                // below are still reset.
                if(history.database != null && history.database.isOpen())
                    history.database.execSQL((new StringBuilder("delete from  ")).append(Constants.historyTable).toString());
                // The counters are reset before queryPage so the requery starts from page 1 with
                // zero offset.
                history.pageOffset = 0;
                history.recordCount = 0;
                history.pageCount = 0;
                history.currentPage = 1;
                history.queryPage();
                history.refreshPage();
            }
            catch(SQLiteException sqliteexception)
            {
                // The exception text is appended directly after the clear_error string.
                Toast.makeText(history, (new StringBuilder(String.valueOf(history.resources.getString(R.string.open_history_clear_error)))).append(sqliteexception.toString()).toString(), Toast.LENGTH_SHORT).show();
            }
            break;
        }

    }
}
