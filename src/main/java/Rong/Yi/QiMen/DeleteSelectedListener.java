/*
 * When the positive button (-1) is pressed, deletes every record whose id is a key of
 * OpenHistory.checkedIds and decrements recordCount once per id.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class DeleteSelectedListener
        implements android.content.DialogInterface.OnClickListener
{
    final OpenHistory history;

    DeleteSelectedListener(OpenHistory history)
    {
        super();
        this.history = history;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        switch(which)
        {
        default:
            break;
        case -2:
            break;
        case -1:
            for(Integer id : history.checkedIds.keySet())
            {
                int i = id.intValue();
                history.deleteRecord(i);
                history.recordCount = history.recordCount - 1;
            }
            // A findAllFlag of 0 reloads the full list; any other value reruns the current query,
            // so the list keeps its filter.
            if(history.findAllFlag == 0)
                history.loadAll();
            else
                history.reloadQuery();
            break;
        }
    }
}
