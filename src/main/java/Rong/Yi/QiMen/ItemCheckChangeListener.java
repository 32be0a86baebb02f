/*
 * Keeps OpenHistory.checkedIds in step with one row's checkbox, keyed by that row's record id. It
 * enables qiJuButton exactly when at least one id is checked.
 */
package Rong.Yi.QiMen;

import android.widget.CompoundButton;

final class ItemCheckChangeListener
        implements android.widget.CompoundButton.OnCheckedChangeListener
{

    private final int recordId;
    final OpenHistoryAdapter adapter;
    ItemCheckChangeListener(OpenHistoryAdapter adapter, int recordId)
    {
        super();
        this.adapter = adapter;
        this.recordId = recordId;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only true values are stored, and unchecking removes the key, so the map's key set is the
        // selection that DeleteSelectedListener deletes.
        if(isChecked)
            adapter.history.checkedIds.put(recordId, isChecked);
        else
            adapter.history.checkedIds.remove(Integer.valueOf(recordId));
        if(adapter.history.checkedIds.isEmpty())
            adapter.history.qiJuButton.setEnabled(false);
        else
            adapter.history.qiJuButton.setEnabled(true);
    }
}
