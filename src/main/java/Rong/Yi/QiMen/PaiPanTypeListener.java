/*
 * Sets activity.paiPanType from the checked radio id: radioPPZhuan gives 0, radioPPFei gives 1,
 * and any other id leaves the value unchanged.
 */
package Rong.Yi.QiMen;

import android.widget.RadioGroup;

final class PaiPanTypeListener implements RadioGroup.OnCheckedChangeListener {
	final PaiPanOptionActivity activity;
	PaiPanTypeListener(PaiPanOptionActivity paramActivity) {
		this.activity = paramActivity;
	}
	public final void onCheckedChanged(RadioGroup group,int checkedId) {
		// Unlike the kongwan and maxing listeners, this one switches on the checkedId argument.
		switch (checkedId) {
			case  R.id.radioPPZhuan:
				activity.paiPanType = 0;
				break;
			case  R.id.radioPPFei:
				activity.paiPanType = 1;
		}
	}
}
