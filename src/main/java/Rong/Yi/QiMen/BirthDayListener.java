/*
 * When a wheel selection changes, passes the selected index unchanged to the owning
 * SelectTimeQiJu's fillLunarDays.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class BirthDayListener implements OnItemSelectListener {
    final SelectTimeQiJu owner;

    BirthDayListener(SelectTimeQiJu selectTimeQiJu) {
        owner = selectTimeQiJu;
    }

    @Override
    public final void onSelected(View wheel, int v) {
        owner.fillLunarDays(v);
    }
}
