/*
 * Whenever a selection is made, rebuilds the owner's lunar lists with fillLunarLists(true); the
 * index itself is not used.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class HourPickListener implements OnItemSelectListener {
    final SelectTimeQiJu owner;

    HourPickListener(SelectTimeQiJu selectTimeQiJu) {
        owner = selectTimeQiJu;
    }

    @Override
    public final void onSelected(View wheel, int v) {
        owner.fillLunarLists(true);
    }
}
