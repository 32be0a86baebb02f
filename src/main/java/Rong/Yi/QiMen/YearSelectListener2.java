/*
 * Handles the year wheel in NianMing, where v is an offset from 1900 and February is the only
 * month whose day list is rebuilt.
 */
package Rong.Yi.QiMen;

import android.view.View;

/**
 * A new year refills February's days when February is selected.
 */
final class YearSelectListener2 implements OnItemSelectListener {
    final NianMing owner;
    YearSelectListener2(NianMing nianMing) {
        owner = nianMing;
    }
    @Override
    public final void onSelected(View wheel, int v) {
        if (owner.monthBox.getSelectedIndex() == 1) {
            // Index 1 is February; for example v=124 rebuilds the days for February of year 2024.
            owner.fillDays(v + 1900, 2);
            // Resetting to the first day keeps the selected index inside the rebuilt list.
            owner.dayBox.setSelectedIndex(0);
        }
        // Runs for every year change, whatever month is selected.
        owner.refreshCalendar();
    }
}
