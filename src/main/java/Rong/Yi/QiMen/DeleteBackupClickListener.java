/*
 * On click, shows a confirmation dialog asking whether to delete the automatic backup. Only the
 * positive button has a listener, DeleteConfirmListener, which reaches SysSetup through this
 * object's owner field. The negative button passes null, so it only dismisses the dialog.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.view.View;

final class DeleteBackupClickListener implements View.OnClickListener {
    final SysSetup owner;

    DeleteBackupClickListener(SysSetup sysSetup) {
        owner = sysSetup;
    }

    @Override
    public final void onClick(View v) {
        DeleteConfirmListener confirmListener = new DeleteConfirmListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        builder.setTitle(owner.resources.getString(R.string.sys_msg_tip_title)).setMessage(owner.resources.getString(R.string.is_del_autobak)).setPositiveButton(owner.resources.getString(R.string.btnok), confirmListener).setNegativeButton(owner.resources.getString(R.string.cancel), null);
        builder.show();
    }
}
