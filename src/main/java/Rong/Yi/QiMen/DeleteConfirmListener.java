/*
 * Calls SysSetup.deleteAutoBak, reached through the outer DeleteBackupClickListener's owner, when
 * the dialog's positive button is pressed; any other button does nothing.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteBackupClickListener owner;

    DeleteConfirmListener(DeleteBackupClickListener deleteBackupClickListener) {
        owner = deleteBackupClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.owner.deleteAutoBak();
        }
    }
}
