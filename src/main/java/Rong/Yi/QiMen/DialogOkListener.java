package Rong.Yi.QiMen;

import android.content.DialogInterface;

/**
 * Ignores which button fired and always calls the owner activity's finishAdvise.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
	final AdviseHandler owner;
	DialogOkListener(AdviseHandler paramOwner) {
		this.owner = paramOwner;
	}
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.finishAdvise();
	}
}
