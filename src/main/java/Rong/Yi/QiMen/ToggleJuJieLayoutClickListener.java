/*
 * Toggles the given scroll view between gone and visible with a matching label; showing it also
 * refills text through MainActivity.fillTextDetail.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.TextView;

final class ToggleJuJieLayoutClickListener implements View.OnClickListener {

	final MainActivity activity;
	private final SubScrollView scrollView;
	private final TextView toggleText;

	ToggleJuJieLayoutClickListener(MainActivity activity,
			SubScrollView scrollView, TextView toggleText) {
		this.activity = activity;
		this.scrollView = scrollView;
		this.toggleText = toggleText;
	}

	@Override
	public final void onClick(View v) {
		if (this.scrollView.getVisibility() == View.VISIBLE) {
			this.scrollView.setVisibility(View.GONE);
			this.toggleText.setText(MainActivity.resources
					.getString(R.string.show_jujie_layout));
		} else {
			this.toggleText.setText(MainActivity.resources
					.getString(R.string.hide_jujie_layout));
			this.scrollView.setVisibility(View.VISIBLE);
			// The text is filled only on show, after the view is made visible, so this listener
			// never refreshes a hidden view.
			MainActivity.fillTextDetail();
		}
	}
}
