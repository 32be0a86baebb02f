/*
 * Shows or hides the given layout on each click and sets the label to the hide or show readme text
 * that matches the new state.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ToggleReadmeClickListener implements View.OnClickListener {

	final MainActivity activity;
	private final LinearLayout roleMemLayout;
	private final TextView toggleText;

	ToggleReadmeClickListener(MainActivity activity,
			LinearLayout roleMemLayout, TextView toggleText) {
		this.activity = activity;
		this.roleMemLayout = roleMemLayout;
		this.toggleText = toggleText;
	}

	@Override
	public final void onClick(View v) {
		// The layout's own visibility is checked here, and nothing depends on an item count.
		if (this.roleMemLayout.getVisibility() == View.VISIBLE) {
			this.roleMemLayout.setVisibility(View.GONE);
			this.toggleText
					.setText(MainActivity.resources
							.getString(R.string.show_shortqiju_readme));
		} else {
			this.roleMemLayout.setVisibility(View.VISIBLE);
			this.toggleText
					.setText(MainActivity.resources
							.getString(R.string.hide_shortqiju_readme));
		}
	}
}
