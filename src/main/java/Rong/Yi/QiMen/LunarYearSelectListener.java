/*
 * Converts the lunar-year wheel index into a year for NianMing.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class LunarYearSelectListener implements OnItemSelectListener {
    final NianMing owner;
    LunarYearSelectListener(NianMing nianMing) {
        owner = nianMing;
    }
    @Override
    public final void onSelected(View wheel, int v) {
        // The wheel starts at 1899, so index 0 passes 1899.
        owner.updateLunarMonths(v + 1899);
    }
}
