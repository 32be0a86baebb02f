/*
 * Maps the six search-field radio buttons to the findWhere values 0 to 5, then asks FindHistory to
 * show the condition inputs for that value.
 */
package Rong.Yi.QiMen;

import android.widget.RadioGroup;

final class FindHistoryFieldChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	final FindHistory history;

	FindHistoryFieldChangeListener(FindHistory history) {
		super();
		this.history = history;
	}

	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.openhistory_from_cls:
			this.history.findWhere = 0;
			break;
		case R.id.openhistory_from_name:
			this.history.findWhere = 1;
			break;
		case R.id.openhistory_from_year:
			this.history.findWhere = 2;
			break;
		case R.id.openhistory_from_title:
			this.history.findWhere = 3;
			break;
		case R.id.openhistory_from_text:
			this.history.findWhere = 4;
			break;
		case R.id.openhistory_from_date:
			this.history.findWhere = 5;
			break;
		}
		// This runs after the switch even for an unknown id. In that case showCondition receives
		// the previous findWhere and shows the same condition again.
		this.history.showCondition(this.history.findWhere);
	}
}
