/*
 * Calls updateGongRelation on the owner whenever this spinner reports a selection, and does
 * nothing when the selection is cleared.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

final class QiMenJuOtherSpinnerListener implements
		AdapterView.OnItemSelectedListener {

	final QiMenJu	owner;

	QiMenJuOtherSpinnerListener(QiMenJu owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		owner.updateGongRelation();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
