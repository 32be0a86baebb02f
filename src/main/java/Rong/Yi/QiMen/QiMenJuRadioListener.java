/*
 * When the radio choice changes, recomputes the gong relation only if gongSpinner1 has an item
 * chosen. INVALID_POSITION means no item is chosen, and then nothing happens.
 */
package Rong.Yi.QiMen;

import android.widget.AdapterView;
import android.widget.RadioGroup;

final class QiMenJuRadioListener implements RadioGroup.OnCheckedChangeListener {

	final QiMenJu	owner;

	QiMenJuRadioListener(QiMenJu owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = owner.gongSpinner1.getSelectedItemPosition();
		if (index != AdapterView.INVALID_POSITION)
			owner.updateGongRelation();
	}
}
