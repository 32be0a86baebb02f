/*
 * On the import confirmation dialog's positive button (-1), opens FileExplorer for result with
 * request code 3 and the extra "SelectImport" set to 1. The negative button and any other button
 * do nothing.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.content.Intent;

final class ImportClickListener
        implements android.content.DialogInterface.OnClickListener
{
    final OpenHistory history;
    ImportClickListener(OpenHistory history)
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
            Intent intent = new Intent();
            intent.putExtra("SelectImport", 1);
            intent.setClass(history, Rong.Yi.QiMen.FileExplorer.class);
            history.startActivityForResult(intent, 3);
            break;
        }
        return;
    }

}
