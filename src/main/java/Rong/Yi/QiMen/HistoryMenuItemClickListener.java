/*
 * Dispatches a tap in the history manager popup by position. 0 selects all on the page, 1 opens
 * search, 2 confirms delete, 3 confirms clear, 4 shows export and 5 confirms import; other
 * positions do nothing.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

final class HistoryMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final OpenHistory history;

    HistoryMenuItemClickListener(OpenHistory history)
    {
        super();
        this.history = history;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The popup is closed first on every tap, including positions that map to no action.
        if(history.managerPopup.isShowing())
            history.managerPopup.dismiss();
        switch(i)
        {
        case 0:
            history.selectAllOnPage();
            break;
        case 1:
            history.openFindHistory();
            break;
        case 2:
            history.confirmDelete();
            break;
        case 3:
            history.confirmClear();
            break;
        case 4:
            history.showExportDialog();
            break;
        case 5:
            history.confirmImport();
            break;
        default:
            break;
        }
        return;
    }
}
