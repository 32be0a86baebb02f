/*
 * Any new selection on this wheel makes NianMing recompute through refreshCalendar; the index
 * passed in is ignored.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class HourSelectListener implements OnItemSelectListener {
    final NianMing owner;
    HourSelectListener(NianMing nianMing) {
        owner = nianMing;
    }
    @Override
    public final void onSelected(View wheel, int v) {
        owner.refreshCalendar();
    }
}
