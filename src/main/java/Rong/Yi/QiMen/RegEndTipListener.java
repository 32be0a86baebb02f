/*
 * Saves whether the registration-end tip should appear again. On any button, it stores the inverse
 * of the dialog's checkbox under Reg_End_Tip in the rongqm preferences.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

final class RegEndTipListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	private final View view;

	RegEndTipListener(MainActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = MainActivity.instance.getSharedPreferences("rongqm",
				MainActivity.MODE_PRIVATE).edit();
		CheckBox regEndTipCheck = (CheckBox) this.view
				.findViewById(R.id.regend_chk);
		boolean chkVal = regEndTipCheck.isChecked();
		// A ticked box stores false and an unticked one stores true; commit writes synchronously.
		editor.putBoolean("Reg_End_Tip", !chkVal);
		editor.commit();
	}
}
