/*
 * Closes the LuoPanPopup2 it was built with when the attached view is clicked.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {

	final LuoPanPopup2 dialog;

	DismissClickListener2(LuoPanPopup2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
