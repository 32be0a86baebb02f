/*
 * Keeps DingJuOption.dayIndex in step with the checked day radio button, mapping the six buttons
 * in order to the values 0 through 5.
 */
package Rong.Yi.QiMen;

import android.widget.RadioGroup;

final class DingJuDayChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	final DingJuOption option;

	DingJuDayChangeListener(DingJuOption options) {
		super();
		this.option = options;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, such as the -1 a RadioGroup reports when its check is cleared, leaves
		// dayIndex at its previous value.
		switch (checkedId) {
		case R.id.radioDingJuDay0:
			option.dayIndex = 0;
			break;
		case R.id.radioDingJuDay1:
			option.dayIndex = 1;
			break;
		case R.id.radioDingJuDay2:
			option.dayIndex = 2;
			break;
		case R.id.radioDingJuDay3:
			option.dayIndex = 3;
			break;
		case R.id.radioDingJuDay4:
			option.dayIndex = 4;
			break;
		case R.id.radioDingJuDay5:
			option.dayIndex = 5;
			break;
		}
	}

}
