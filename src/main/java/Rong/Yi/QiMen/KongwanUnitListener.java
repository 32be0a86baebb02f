/*
 * Maps the kongwan radio group's checked button to activity.kongWanType: the hour button gives 0,
 * the day button gives 1, and any other id leaves the value unchanged.
 */
package Rong.Yi.QiMen;

import android.widget.RadioGroup;

final class KongwanUnitListener implements RadioGroup.OnCheckedChangeListener {
	final PaiPanOptionActivity activity;
	KongwanUnitListener(PaiPanOptionActivity paramActivity) {
		activity = paramActivity;
	}
	public final void onCheckedChanged(RadioGroup group,	int checkedId) {
		// Reads the checked id from the activity's group field instead of the checkedId argument.
		switch (activity.kongWanGroup.getCheckedRadioButtonId()) {
			case	R.id.option_disp_radio_kongwan_hour:
				activity.kongWanType = 0;
				break;
			case	R.id.option_disp_radio_kongwan_day:
				activity.kongWanType = 1;
		}
	}
}
