/*
 * Forwards the index chosen in an OnItemSelectListener callback to OpenHistory.filterByClass; the
 * view argument is ignored.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class HistoryItemActionListener
        implements OnItemSelectListener
{

    final OpenHistory history;

    HistoryItemActionListener(OpenHistory history)
    {
        super();
        this.history = history;
    }

    @Override
    public final void onSelected(View view, int i)
    {
        history.filterByClass(i);
    }
}
