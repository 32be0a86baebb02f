/*
 * Dismisses the backup dialog when cancel is tapped. A fetch or download thread that is already
 * running is not stopped.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final AutoBackupDialog	owner;

	CancelClickListener(AutoBackupDialog dlg) {
		this.owner = dlg;
	}

	@Override
	public final void onClick(View v) {
		owner.dialog.dismiss();
	}
}
