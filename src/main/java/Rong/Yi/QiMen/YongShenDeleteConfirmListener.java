/*
 * Carries out the confirmed deletion of the activity's selected record, then resets lastIndex to 0
 * so another delete needs a fresh selection.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

/**
 * Listener for delete confirm
 *
 */
final class YongShenDeleteConfirmListener implements DialogInterface.OnClickListener {

  final YongShenDeleteClickListener owner;

  YongShenDeleteConfirmListener(YongShenDeleteClickListener yongShenDeleteClickListener) {
    owner = yongShenDeleteClickListener;
  }

  public final void onClick(DialogInterface dialog, int which) {
    if(which == DialogInterface.BUTTON_POSITIVE) {
      // lastIndex is read when OK is pressed, not when the dialog opened.
      owner.activity.deleteRecord(owner.activity.lastIndex);
      owner.activity.lastIndex = 0;
    }
  }
}
