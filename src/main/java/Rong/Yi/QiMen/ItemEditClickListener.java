/*
 * Opens SaveHistoryActivity for the row's record, passing its record id as "curID" and its class
 * id as "curClsID". It first saves the row position in OpenHistory.selectedPosition.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;

final class ItemEditClickListener
        implements android.view.View.OnClickListener
{

    private final int position;
    private final int recordId;
    private final int classId;
    final OpenHistoryAdapter adapter;
    ItemEditClickListener(OpenHistoryAdapter adapter, int i, int j, int k)
    {
        super();
        this.adapter = adapter;
        position = i;
        recordId = j;
        classId = k;
    }

    public final void onClick(View view)
    {
        adapter.history.selectedPosition = position;
        Intent intent = new Intent();
        intent.putExtra("curID", recordId);
        intent.putExtra("curClsID", classId);
        intent.setClass(adapter.history, Rong.Yi.QiMen.SaveHistoryActivity.class);
        // Started with startActivity, not for result, so no result comes back to OpenHistory when
        // the editor closes.
        adapter.history.startActivity(intent);
    }
}
