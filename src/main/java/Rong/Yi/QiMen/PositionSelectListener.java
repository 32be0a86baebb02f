/*
 * Stores the selected wheel index in ShowOption's fgIndex and does nothing else.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class PositionSelectListener implements OnItemSelectListener {
    final ShowOption owner;

    PositionSelectListener(ShowOption showOption) {
        owner = showOption;
    }

    @Override
    public final void onSelected(View wheel, int v) {
        owner.fgIndex = v;
    }
}
