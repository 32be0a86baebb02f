/*
 * Shows the class readme for the selected index, passing which through to the activity unchanged.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ItemSelectListener implements OnItemSelectListener {

	final MainActivity activity;

	ItemSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelected(View v, int which) {
		this.activity.showClsReadme(which);
	}
}
