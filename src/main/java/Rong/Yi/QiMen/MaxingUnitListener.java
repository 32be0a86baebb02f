/*
 * Maps the maxing radio group's checked button to activity.maxingType: the hour button gives 0,
 * the day button gives 1, and any other id leaves the value unchanged.
 */
package Rong.Yi.QiMen;

import android.widget.RadioGroup;

final class MaxingUnitListener implements RadioGroup.OnCheckedChangeListener {
	final PaiPanOptionActivity activity;
	MaxingUnitListener(PaiPanOptionActivity paramActivity) {
		this.activity = paramActivity;
	}
	public final void onCheckedChanged(RadioGroup group,	int checkedId) {
		// Reads the checked id from the activity's group field instead of the checkedId argument.
		switch (this.activity.maxingGroup.getCheckedRadioButtonId()) {
			case	R.id.option_disp_radio_maxing_hour:
				this.activity.maxingType = 0;
				break;
			case	R.id.option_disp_radio_maxing_day:
				this.activity.maxingType = 1;
		}
	}
}
