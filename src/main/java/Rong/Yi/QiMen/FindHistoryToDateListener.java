/*
 * Mirrors the begin-date listener for the end date: it refills the end day list for the chosen
 * year and month and selects its first entry.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class FindHistoryToDateListener implements OnItemSelectListener {
	
	final FindHistory history;

	FindHistoryToDateListener(FindHistory history) {
		super();
		this.history = history;
	}

	@Override
	public final void onSelected(View view, int item) {
		// For example, year index 5 and month index 11 make fillDays receive 1905, 12 and 1.
		this.history.fillDays((this.history.endYearBox.getSelectedIndex() + 0x76C),
				this.history.endMonthBox.getSelectedIndex() + 1,
				1);
		this.history.endDayBox.setSelectedIndex(0);
	}
}
