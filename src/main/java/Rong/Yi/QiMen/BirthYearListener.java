/*
 * Turns a wheel index into a year by adding 1899, so index 1 gives 1900, and asks the owning
 * SelectTimeQiJu to refill its lunar month list for that year.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class BirthYearListener implements OnItemSelectListener {
    final SelectTimeQiJu owner;

    BirthYearListener(SelectTimeQiJu selectTimeQiJu) {
        owner = selectTimeQiJu;
    }

    @Override
    public final void onSelected(View wheel, int v) {
        owner.fillLunarMonths(v + 1899);
    }
}
