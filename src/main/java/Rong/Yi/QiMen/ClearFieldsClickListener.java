/*
 * Empties the three text fields of the chart memo layout when the dialog's positive button is
 * pressed; other buttons leave them untouched.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

final class ClearFieldsClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ClearFieldsClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Each field is looked up inside the juMemLayout container. If one is missing from it,
			// findViewById returns null and the setText call below throws.
			LinearLayout juMemLayout = (LinearLayout) this.activity
					.findViewById(R.id.juMemLineary);
			EditText juTitleContent = (EditText) juMemLayout
					.findViewById(R.id.ju_title_content);
			EditText juNameTitleContent = (EditText) juMemLayout
					.findViewById(R.id.ju_name_title_content);
			EditText juMemContent = (EditText) juMemLayout
					.findViewById(R.id.ju_mem_content);
			juTitleContent.setText("");
			juNameTitleContent.setText("");
			juMemContent.setText("");
		}
	}
}
