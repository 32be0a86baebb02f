/*
 * After a month change, refills the day list for the selected year and month, resets the day to
 * the first entry and rebuilds the lunar lists. Wheel indexes are converted by adding 1900 to the
 * year index and 1 to the month index, so year index 0 with v = 1 gives 1900, month 2.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class MonthSelectListener2 implements OnItemSelectListener {
    final SelectTimeQiJu owner;

    MonthSelectListener2(SelectTimeQiJu selectTimeQiJu) {
        owner = selectTimeQiJu;
    }

    @Override
    public final void onSelected(View wheel, int v) {
        owner.fillDays(owner.yearList.getSelectedIndex() + 1900, v + 1);
        owner.dayList.setSelectedIndex(0);
        owner.fillLunarLists(true);
    }
}
