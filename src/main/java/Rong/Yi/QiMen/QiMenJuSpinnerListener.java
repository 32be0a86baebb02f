/*
 * Calls updateGongRelation on each spinner selection, including the first callback Android makes
 * when a spinner is laid out. An empty selection does nothing.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

final class QiMenJuSpinnerListener implements AdapterView.OnItemSelectedListener {
	final QiMenJu	owner;

	QiMenJuSpinnerListener(QiMenJu owner) {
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
