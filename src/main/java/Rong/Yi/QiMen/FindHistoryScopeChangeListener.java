/*
 * Sets FindHistory.findAll from the two scope radio buttons and toggles the visibility of the
 * where-condition area to match.
 */
package Rong.Yi.QiMen;

import android.widget.RadioGroup;

final class FindHistoryScopeChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	final FindHistory history;

	FindHistoryScopeChangeListener(FindHistory history) {
		super();
		this.history = history;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// findAll 0 goes with setWhereRootVisible(true), and 1 with false; any other id changes
		// neither.
		switch (checkedId) {
		case R.id.openhistory_findall:
			this.history.findAll = 0;
			this.history.setWhereRootVisible(true);
			break;
		case R.id.openhistory_findwhere:
			this.history.findAll = 1;
			this.history.setWhereRootVisible(false);
			break;
		}
	}
}
