/*
 * On any selection, asks the owning SelectTimeQiJu to rebuild its lunar lists with
 * fillLunarLists(true); the wheel and the index are ignored.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class CancelPickListener implements OnItemSelectListener {
    final SelectTimeQiJu owner;

    CancelPickListener(SelectTimeQiJu selectTimeQiJu) {
        owner = selectTimeQiJu;
    }

    @Override
    public final void onSelected(View wheel, int v) {
        owner.fillLunarLists(true);
    }
}
