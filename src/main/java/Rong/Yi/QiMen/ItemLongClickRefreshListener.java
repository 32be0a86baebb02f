/*
 * Behaves like ItemClickRefreshListener: any selection, whatever its view or position, makes the
 * activity reapply its filter.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ItemLongClickRefreshListener implements OnItemSelectListener {

    final YongShenListActivity activity;

    ItemLongClickRefreshListener(YongShenListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(View view, int position) {
        activity.applyFilter();
    }
}
