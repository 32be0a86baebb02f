/*
 * Closes the context menu popup if it is showing, then passes the tapped position to the
 * activity's onToolClicked, so the tool runs after the popup is gone.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	PopupItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (this.activity.contextMenuPopup.isShowing()) {
			this.activity.contextMenuPopup.dismiss();
		}
		this.activity.onToolClicked(position);
	}
}
