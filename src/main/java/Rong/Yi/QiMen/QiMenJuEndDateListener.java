/*
 * On a selection, rebuilds the end day choices from the end year and month boxes and moves the end
 * day box to its first entry.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class QiMenJuEndDateListener implements OnItemSelectListener {
	final QiMenJu	owner;

	QiMenJuEndDateListener(QiMenJu owner) {
		this.owner = owner;
	}

	@Override
	public final void onSelected(View arg0, int arg1) {
		// Year index 0 stands for 1900 and month index 0 for month 1. The last argument is 1 here
		// and 0 in the start listener.
		owner.populateDays(owner.endYearBox.getSelectedIndex() + 1900,
				owner.endMonthBox.getSelectedIndex() + 1, 1);
		owner.endDayBox.setSelectedIndex(0);
	}
}
