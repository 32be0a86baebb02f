/*
 * Toggles the gong list together with the role memo layout, swapping the label between the show
 * and hide keyin texts.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ToggleKeyinLayoutClickListener implements View.OnClickListener {

	final MainActivity activity;
	private final TextView toggleText;
	private final LinearLayout roleMemLayout;

	ToggleKeyinLayoutClickListener(MainActivity activity, TextView toggleText,
			LinearLayout roleMemLayout) {
		this.activity = activity;
		this.toggleText = toggleText;
		this.roleMemLayout = roleMemLayout;
	}

	@Override
	public final void onClick(View v) {
		// The gong list's visibility drives the toggle, and hiding removes both views.
		if (MainActivity.gongList.getVisibility() == View.VISIBLE) {
			this.toggleText.setText(MainActivity.resources
					.getString(R.string.show_keyin_layout));
			MainActivity.gongList.setVisibility(View.GONE);
			this.roleMemLayout.setVisibility(View.GONE);
		} else {
			this.toggleText.setText(MainActivity.resources
					.getString(R.string.hide_keyin_layout));
			MainActivity.gongList.setVisibility(View.VISIBLE);
			// When shown, the memo layout appears only if the gong list has at least one item, so
			// an empty list keeps it gone.
			if (MainActivity.gongList.getItemCount() > 0)
				this.roleMemLayout.setVisibility(View.VISIBLE);
		}
	}
}
