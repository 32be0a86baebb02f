/*
 * Cancel button of the download progress dialog. It closes the dialog and sets downloading to
 * true, which ends the read loop in DownloadRunnable after its current chunk.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

/**
 * Listener for cancel download 
 *
 */
final class CancelDownloadListener2 implements DialogInterface.OnClickListener {
  final UpdateManager owner;

  CancelDownloadListener2(UpdateManager manager) {
    owner = manager;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    owner.progressDialog.dismiss();
    owner.downloading = true;
  }
}
