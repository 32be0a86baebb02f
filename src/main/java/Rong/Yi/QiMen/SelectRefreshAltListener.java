/*
 * Re-runs the activity's refresh whenever its list box reports a selection; the position is
 * ignored.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class SelectRefreshAltListener implements OnItemSelectListener {
    final HuanHeiActivity activity;

    SelectRefreshAltListener(HuanHeiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(View view, int position) {
        this.activity.refresh();
    }
}
