/*
 * Forwards a click to SysSetup.showResetDialog.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final SysSetup owner;

    RefreshClickListener(SysSetup sysSetup) {
        owner = sysSetup;
    }

    @Override
    public final void onClick(View v) {
        owner.showResetDialog();
    }
}
