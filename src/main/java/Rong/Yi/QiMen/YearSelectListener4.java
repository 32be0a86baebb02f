/*
 * On a year change, rebuilds the day list for the new year only when the month wheel is at index 1
 * (month 2). It then always resets the day to the first entry and rebuilds the lunar lists. For
 * any other month, the existing day list is kept.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class YearSelectListener4 implements OnItemSelectListener {
    final SelectTimeQiJu owner;

    YearSelectListener4(SelectTimeQiJu selectTimeQiJu) {
        owner = selectTimeQiJu;
    }

    @Override
    public final void onSelected(View wheel, int v) {
        int monthVal = owner.monthList.getSelectedIndex();
        if (monthVal == 1) {
            owner.fillDays(v + 1900, monthVal + 1);
        }
        owner.dayList.setSelectedIndex(0);
        owner.fillLunarLists(true);
    }
}
