/*
 * Exits the whole application through SysApp on any dialog button, since which is never checked.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class ExitAppClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ExitAppClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SysApp.getInstance().exitApp();
	}
}
