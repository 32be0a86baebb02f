/*
 * Toggles the left class list and its scroll view together, switching the label between the show
 * and hide texts.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.TextView;

final class ToggleClsLayoutClickListener implements View.OnClickListener {

	final MainActivity activity;
	private final TextView toggleText;
	private final SubScrollView leftClsListScroll;

	ToggleClsLayoutClickListener(MainActivity activity, TextView toggleText,
			SubScrollView leftClsListScroll) {
		this.activity = activity;
		this.toggleText = toggleText;
		this.leftClsListScroll = leftClsListScroll;
	}

	@Override
	public final void onClick(View v) {
		if (MainActivity.leftClsList.getVisibility() == View.VISIBLE) {
			this.toggleText.setText(MainActivity.resources
					.getString(R.string.show_cls_layout));
			// On hide, both views go regardless of the item count.
			MainActivity.leftClsList.setVisibility(View.GONE);
			this.leftClsListScroll.setVisibility(View.GONE);
		} else {
			this.toggleText.setText(MainActivity.resources
					.getString(R.string.hide_cls_layout));
			MainActivity.leftClsList.setVisibility(View.VISIBLE);
			// On show, the scroll view stays hidden while the list has no items, so an empty list
			// leaves only the list itself visible.
			if (MainActivity.leftClsList.getItemCount() > 0)
				this.leftClsListScroll.setVisibility(View.VISIBLE);
		}
	}
}
