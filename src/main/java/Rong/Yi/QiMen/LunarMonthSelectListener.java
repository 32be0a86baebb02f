/*
 * Passes the chosen wheel index unchanged to NianMing.updateLunarDays.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class LunarMonthSelectListener implements OnItemSelectListener {
    final NianMing owner;
    LunarMonthSelectListener(NianMing nianMing) {
        owner = nianMing;
    }
    @Override
    public final void onSelected(View wheel, int v) {
        owner.updateLunarDays(v);
    }
}
