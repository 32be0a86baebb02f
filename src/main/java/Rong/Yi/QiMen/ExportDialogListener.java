/*
 * Handles the export dialog. Item taps (which >= 0) only remember the chosen index. The positive
 * button (-1) starts SavePath for result with request code 2, passing the type and a generated
 * file name.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.content.Intent;

final class ExportDialogListener
        implements android.content.DialogInterface.OnClickListener
{
    /**
     * Starts at 0, so pressing OK without tapping an item exports as ".dat".
     */
    int selectedType;
    final OpenHistory history;
    ExportDialogListener(OpenHistory history)
    {
        super();
        this.history = history;
        selectedType = 0;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        if(which >= 0)
        {
            selectedType = which;
        } else
        {
            if(which != -1)
                return;
            String s = selectedType != 0 ? ".html" : ".dat";
            SimpleDateTime simpledatetime1 = new SimpleDateTime();
            Intent intent = new Intent();
            intent.putExtra("ExportSelect", selectedType);
            // The name is "RongQM" followed by year, month, day, hour, minute and second appended
            // with no separators, then the extension.
            String s1 = (new StringBuilder("RongQM")).append(simpledatetime1.getYear()).append(simpledatetime1.getMonth()).append(simpledatetime1.getDay()).append(simpledatetime1.getHour()).append(simpledatetime1.getMinute()).append(simpledatetime1.getSecond()).append(s).toString();
            intent.putExtra("ExtName", s1);
            intent.setClass(history, Rong.Yi.QiMen.SavePath.class);
            history.startActivityForResult(intent, 2);
        }
    }

}
