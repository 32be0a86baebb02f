package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Passes the typed text to jumpToTime when the positive button is pressed.
 */
final class InputConfirmClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	private final EditText inputObj;

	InputConfirmClickListener(MainActivity activity, EditText inputObj) {
		this.activity = activity;
		this.inputObj = inputObj;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The raw text is passed unparsed. A dot between the digits, as in 10.30, leaves the chart as it is.
			try {
				this.activity.jumpToTime(this.inputObj.getText().toString());
			} catch (NumberFormatException ex) {
				QiMenEngine.reserved();
			}
		}
	}
}
