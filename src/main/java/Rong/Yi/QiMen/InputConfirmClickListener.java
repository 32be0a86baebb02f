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
			// The raw text is passed unparsed, so jumpToTime must handle empty or malformed input.
			this.activity.jumpToTime(this.inputObj.getText().toString());
		}
	}
}
