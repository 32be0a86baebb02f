/*
 * Whenever a selection is made, rebuilds the owner's lunar lists with fillLunarLists(true); the
 * index itself is not used.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class MinutePickListener implements OnItemSelectListener {
    final SelectTimeQiJu owner;

    MinutePickListener(SelectTimeQiJu selectTimeQiJu) {
        owner = selectTimeQiJu;
    }

    @Override
    public final void onSelected(View wheel, int v) {
        owner.fillLunarLists(true);
    }
}
