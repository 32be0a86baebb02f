/*
 * Reacts to a month choice: rebuilds the day list for the selected year and month, resets to the
 * first day, then refreshes.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class MonthYearSelectListener implements OnItemSelectListener {
    final HuanHeiActivity activity;

    MonthYearSelectListener(HuanHeiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(View view, int position) {
        // Both lists are zero-based: year index 120 with position 0 gives year 2020, month 1.
        this.activity.fillDayList(this.activity.yearBox.getSelectedIndex() + 1900,
                position + 1);
        this.activity.dayBox.setSelectedIndex(0);
        this.activity.refresh();
    }
}
