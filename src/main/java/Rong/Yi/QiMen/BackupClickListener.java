/*
 * Forwards a click on its view to the owning SysSetup's queryAutoBakList and keeps no state of its
 * own.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class BackupClickListener implements View.OnClickListener {
    final SysSetup owner;

    BackupClickListener(SysSetup sysSetup) {
        owner = sysSetup;
    }

    @Override
    public final void onClick(View v) {
        owner.queryAutoBakList();
    }
}
