/*
 * Splits one index range between two actions. Indexes above 25 call applyPattern with index - 25,
 * so 26 gives 1. Indexes 25 and below go to selectGeJu unchanged.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class QiMenJuGridListener implements OnItemSelectListener {

	final QiMenJu	owner;

	QiMenJuGridListener(QiMenJu owner) {
		this.owner = owner;
	}

	@Override
	public final void onSelected(View v, int index) {
		if (index > 25) {
			owner.applyPattern(index - 25);
		} else
			owner.selectGeJu(index);
	}
}
