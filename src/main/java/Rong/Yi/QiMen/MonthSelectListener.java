/*
 * Refills NianMing's day wheel for the newly chosen month and redraws.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class MonthSelectListener implements OnItemSelectListener {
    final NianMing owner;
    MonthSelectListener(NianMing nianMing) {
        owner = nianMing;
    }
    @Override
    public final void onSelected(View wheel, int v) {
        // The year index plus 1900 and the month index plus 1 give the real year and month. The
        // day resets to the first only after the list has been refilled.
        owner.fillDays(owner.yearBox.getSelectedIndex() + 1900, v + 1);
        owner.dayBox.setSelectedIndex(0);
        owner.refreshCalendar();
    }
}
