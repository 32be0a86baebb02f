/*
 * Positive button of the update prompt. It closes the owner's confirmDialog and then opens the
 * download dialog through UpdateManager.showDownloadDialog, in that order.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

/**
 * Event handler for update tips confirmation, 
 * When user click ok, start updating
 *
 */
final class StartUpdateListener implements DialogInterface.OnClickListener {
  final UpdateManager owner;

  /**
   * Create a new listener for update confirmation
   */
  StartUpdateListener(UpdateManager manager) {
    owner = manager;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    owner.confirmDialog.dismiss();
    UpdateManager.showDownloadDialog(owner);
  }
}
