/*
 * Reacts to a year choice by resetting the day selection and refreshing; the day list is rebuilt
 * only when month index 1 is selected.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class YearMonthSelectListener implements OnItemSelectListener {
    final HuanHeiActivity activity;

    YearMonthSelectListener(HuanHeiActivity activity) {
        this.activity = activity;
    }

    public final void onSelected(View paramView, int position) {
        int month = this.activity.monthBox.getSelectedIndex();
        // Only month 2 has its day list rebuilt here; for example, year index 124 gives
        // fillDayList(2024, 2).
        if (month == 1)
            this.activity.fillDayList(position + 1900, month + 1);
        this.activity.dayBox.setSelectedIndex(0);
        this.activity.refresh();
    }
}
