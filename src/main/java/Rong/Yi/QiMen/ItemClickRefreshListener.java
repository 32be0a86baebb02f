/*
 * Selection callback that ignores the chosen view and position and just asks the activity to
 * reapply its filter.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ItemClickRefreshListener implements OnItemSelectListener {

    final YongShenListActivity activity;

    ItemClickRefreshListener(YongShenListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(View view, int position) {
        activity.applyFilter();
    }
}
