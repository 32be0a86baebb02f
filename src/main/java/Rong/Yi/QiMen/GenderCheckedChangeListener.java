/*
 * Recomputes the activity's NianMing marks when either gender radio button becomes checked. Any
 * other id in the group, including -1 for a cleared selection, does nothing.
 */
package Rong.Yi.QiMen;

import android.widget.RadioGroup;

final class GenderCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

	final MainActivity activity;

	GenderCheckedChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.mradioXBNan:
			this.activity.refreshNianMingMarks();
			break;
		case R.id.mradioXBNv:
			this.activity.refreshNianMingMarks();
			break;
		}
	}
}
