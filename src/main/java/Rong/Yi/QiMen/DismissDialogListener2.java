/*
 * Dialog button handler that only dismisses the owner's confirmDialog. It leaves the update state
 * untouched, so no download begins.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

/**
 * Listener for dismiss dialog tips
 *
 */
final class DismissDialogListener2 implements DialogInterface.OnClickListener {
  final UpdateManager owner;

  DismissDialogListener2(UpdateManager manager) {
    owner = manager;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    owner.confirmDialog.dismiss();
  }
}
