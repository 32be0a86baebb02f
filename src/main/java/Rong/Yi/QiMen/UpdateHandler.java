/*
 * Drives the download display of an UpdateManager. Message 1 copies progress into the progress
 * bar, and message 2 closes the progress dialog and then starts installing the APK; other codes
 * are ignored.
 */
package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
    final UpdateManager owner;

    UpdateHandler(UpdateManager updateManager) {
        owner = updateManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                owner.progressBar.setProgress(owner.progress);
                break;
            case 2:
                // The dialog is dismissed first because installApk may exit the app.
                owner.progressDialog.dismiss();
                UpdateManager.installApk(owner);
                break;
        }
    }
}
