/*
 * Shows the ganzhi name of the picked year and refreshes the NianMing marks.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.TextView;

final class YearPickedListener implements OnItemSelectListener {

	final MainActivity activity;
	private final TextView infoText;

	YearPickedListener(MainActivity activity, TextView infoText) {
		this.activity = activity;
		this.infoText = infoText;
	}

	@Override
	public final void onSelected(View v, int which) {
		// The index counts from 1900, so which 124 looks up 1924, always at the fixed month, day
		// and time 6, 6, 6:06:06.
		SimpleDateTime dateTime = new SimpleDateTime(which + 1900, 6, 6, 6, 6, 6);
		this.infoText.setText(QiMenEngine.ganZhiName(QiMenEngine.yearGanZhi(dateTime)));
		this.activity.updateNianMingMarks();
	}
}
