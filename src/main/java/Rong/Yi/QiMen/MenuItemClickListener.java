/*
 * Maps toolbar grid positions 0 to 6 to screens or popups. Positions 0, 1 and 4 start activities
 * for a result, with request codes equal to their positions. Position 2 opens history through
 * startGuarded, 5 opens notes, and 3 and 6 toggle the more and context popups.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final MainActivity activity;

	MenuItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		switch (position) {
		case 0:
			intent.setClass(this.activity, SelectTimeQiJu.class);
			this.activity.startActivityForResult(intent, 0);
			break;

		case 1:
			intent.setClass(this.activity, DiyQiJu.class);
			this.activity.startActivityForResult(intent, 1);
			break;

		case 2:
			intent.setClass(this.activity, OpenHistory.class);
			this.activity.startGuarded(intent);
			break;

		case 3:
			if (this.activity.moreMenuPopup.isShowing()) {
				this.activity.moreMenuPopup.dismiss();
			} else {
				this.activity.showMoreMenu();
			}
			break;

		// Position 4 returns early so only its left-in transition applies. It skips the right-in
		// transition set at the end, which every other position gets, including ones outside 0 to
		// 6.
		case 4:
			intent.setClass(this.activity, WnlCalendar.class);
			this.activity.startActivityForResult(intent, 4);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			return;

		case 5:
			intent.setClass(this.activity, NoteActivity.class);
			this.activity.startActivity(intent);
			break;

		case 6:
			if (this.activity.contextMenuPopup.isShowing()) {
				this.activity.contextMenuPopup.dismiss();
			} else {
				// The popup is anchored bottom-right with a 5-pixel x offset and is raised by the
				// toolbar grid's current height.
				this.activity.contextMenuPopup.showAtLocation(view,
						Gravity.BOTTOM | Gravity.RIGHT, 5,
						this.activity.toolGridView.getHeight());
			}
			break;
		}
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}
}
