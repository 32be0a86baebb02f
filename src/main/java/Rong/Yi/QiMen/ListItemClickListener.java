/*
 * Opens the gong detail for the tapped row by its adapter position; the row view and id are
 * ignored.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	ListItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		this.activity.openGongDetail(position);
	}
}
