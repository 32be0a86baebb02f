/*
 * Keeps DingJuOption.monthIndex in step with two radio buttons: radioDingJuMonth174 stores 0 and
 * radioDingJuMonth147 stores 1.
 */
package Rong.Yi.QiMen;

import android.widget.RadioGroup;

final class DingJuMonthChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	final DingJuOption option;

	DingJuMonthChangeListener(DingJuOption options) {
		super();
		this.option = options;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves monthIndex unchanged.
		switch (checkedId) {
		case R.id.radioDingJuMonth174:
			option.monthIndex = 0;
			break;
		case R.id.radioDingJuMonth147:
			option.monthIndex = 1;
			break;
		}
	}

}
