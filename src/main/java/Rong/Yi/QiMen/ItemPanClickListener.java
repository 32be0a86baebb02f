/*
 * Shows one record in a HistoryQiPanPopup sized to the current display, after saving the row
 * position in OpenHistory.selectedPosition.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ItemPanClickListener
        implements android.view.View.OnClickListener
{

    final OpenHistoryAdapter adapter;
    private final int position;
    private final int recordId;
    ItemPanClickListener(OpenHistoryAdapter adapter, int i, int j)
    {
        super();
        this.adapter = adapter;
        position = i;
        recordId = j;
    }

    public final void onClick(View view)
    {
        adapter.history.selectedPosition = position;
        int i = adapter.history.getWindowManager().getDefaultDisplay().getWidth();
        int j = adapter.history.getWindowManager().getDefaultDisplay().getHeight();
        // The popup is created once and cached in OpenHistory.dialog. Later taps only resize it to
        // the display's current width and height, so a changed display size is picked up without
        // rebuilding it.
        if(adapter.history.dialog == null)
            adapter.history.dialog = new HistoryQiPanPopup(adapter.history.activity, i, j, adapter.history.resources, OpenHistory.messageHandler);
        else
        {
            adapter.history.dialog.setWidth(i);
            adapter.history.dialog.setHeight(j);
        }
        // Needs rootView and database to be set on OpenHistory already.
        adapter.history.dialog.showRecord(adapter.history.rootView, adapter.history.database, recordId);
    }
}
