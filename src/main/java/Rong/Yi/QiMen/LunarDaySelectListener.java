/*
 * Passes the chosen lunar-day wheel index unchanged to NianMing.updateSolarDate.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class LunarDaySelectListener implements OnItemSelectListener {
    final NianMing owner;
    LunarDaySelectListener(NianMing nianMing) {
        owner = nianMing;
    }
    @Override
    public final void onSelected(View wheel, int v) {
        owner.updateSolarDate(v);
    }
}
