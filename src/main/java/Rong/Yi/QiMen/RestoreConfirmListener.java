/*
 * Calls SysSetup.applyDefaults only when the dialog's positive button is pressed; other buttons do
 * nothing here.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class RestoreConfirmListener implements DialogInterface.OnClickListener {
    final SysSetup owner;

    RestoreConfirmListener(SysSetup sysSetup) {
        owner = sysSetup;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.applyDefaults();
        }
    }
}
