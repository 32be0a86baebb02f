/*
 * Rebuilds the begin day choices from the begin year and month boxes, passing 0 as the set
 * argument, and moves the begin day box to its first entry.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class QiMenJuStartDateListener implements OnItemSelectListener {
	final QiMenJu	owner;

	QiMenJuStartDateListener(QiMenJu owner) {
		this.owner = owner;
	}

	@Override
	public final void onSelected(View arg0, int arg1) {
		// Year index 0 maps to 1900 and month index 0 to month 1.
		owner.populateDays(owner.beginYearBox.getSelectedIndex() + 1900,
				owner.beginMonthBox.getSelectedIndex() + 1, 0);
		owner.beginDayBox.setSelectedIndex(0);
	}
}
