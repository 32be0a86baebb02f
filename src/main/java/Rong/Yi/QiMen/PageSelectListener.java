/*
 * Shows the KeYing entry for the selected item, shifting the index down by one, so selection 1
 * shows entry 0.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class PageSelectListener implements OnItemSelectListener {

	final MainActivity activity;

	PageSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelected(View v, int which) {
		this.activity.showKeYingAt(which - 1);
	}
}
