/*
 * Sets cancelled on the shared MainActivity.shareManager, then calls its checkUpdate.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class UnlockClickListener implements View.OnClickListener {
    final SysSetup owner;

    UnlockClickListener(SysSetup sysSetup) {
        owner = sysSetup;
    }

    @Override
    public final void onClick(View v) {
        MainActivity.shareManager.cancelled = true;
        MainActivity.shareManager.checkUpdate();
    }
}
