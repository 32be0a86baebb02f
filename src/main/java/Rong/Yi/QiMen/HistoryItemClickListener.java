/*
 * On a row tap, stores the position in OpenHistory.selectedPosition and opens SaveHistoryActivity
 * for result with request code 4, passing the row's record id as "curID".
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class HistoryItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final OpenHistory history;

    HistoryItemClickListener(OpenHistory history)
    {
        super();
        this.history = history;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        history.selectedPosition = i;
        // Relies on the tag set by OpenHistoryAdapter.getView; a row whose tag is not a
        // HistoryViewHolder throws here.
        Object holder = (HistoryViewHolder)view.getTag();
        Intent intent = new Intent();
        intent.putExtra("curID", ((HistoryViewHolder) (holder)).recordId);
        intent.setClass(history, Rong.Yi.QiMen.SaveHistoryActivity.class);
        history.startActivityForResult(intent, 4);
    }
}
