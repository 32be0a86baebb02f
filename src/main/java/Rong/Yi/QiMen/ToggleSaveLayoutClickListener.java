/*
 * Toggles MainActivity's shared juMemLayout between visible and gone on each click. The label gets
 * the hide text when the layout is shown and the show text when it is hidden.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.TextView;

final class ToggleSaveLayoutClickListener implements View.OnClickListener {

	final MainActivity activity;
	private final TextView toggleText;

	ToggleSaveLayoutClickListener(MainActivity activity, TextView toggleText) {
		this.activity = activity;
		this.toggleText = toggleText;
	}

	@Override
	public final void onClick(View v) {
		// The layout is a static of MainActivity, so every instance of this listener toggles the
		// same view.
		if (MainActivity.juMemLayout.getVisibility() == View.VISIBLE) {
			MainActivity.juMemLayout.setVisibility(View.GONE);
			this.toggleText.setText(MainActivity.resources
					.getString(R.string.show_save_layout));
		} else {
			MainActivity.juMemLayout.setVisibility(View.VISIBLE);
			this.toggleText.setText(MainActivity.resources
					.getString(R.string.hide_save_layout));
		}
	}
}
