/*
 * Turns message codes into long toasts on the handler's looper: -1 shows the timeout text, 1 shows
 * the auto-backup-deleted text, and other codes are ignored. These are the same -1 and 1 codes
 * that SearchThread puts in its messages.
 */
package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
    final SysSetup owner;

    ToastHandler(SysSetup sysSetup) {
        owner = sysSetup;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case -1:
                Toast.makeText(owner.context, owner.resources.getString(R.string.net_timeout), Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(owner.context, owner.resources.getString(R.string.del_autobak_ok), Toast.LENGTH_LONG).show();
                break;
        }
    }
}
