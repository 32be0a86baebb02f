/*
 * Delete button handler. With a record selected it asks for confirmation; otherwise it shows a
 * toast asking the user to pick an item.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

/**
 * Event listener when delete button is clicked
 *
 */
final class YongShenDeleteClickListener implements View.OnClickListener {
  final YongShenListActivity activity;

  YongShenDeleteClickListener(YongShenListActivity activity) {
    this.activity = activity;
  }

  public final void onClick(View v) {
    // A lastIndex of 0 stands for no selection, and YongShenDeleteConfirmListener restores it
    // after deleting.
    if(activity.lastIndex != 0) {
      YongShenDeleteConfirmListener clickListener = new 
                                                      YongShenDeleteConfirmListener(this);
      AlertDialog.Builder notice = new AlertDialog.Builder(activity);
      // Only the positive button gets a listener; the negative button just closes the dialog.
      notice.setTitle(activity.resources.getString(R.string.zhuhe_del_xy)).setMessage(
          activity.resources.getString(R.string.zhuhe_conf_del_xy)).setPositiveButton(
              activity.resources.getString(R.string.btnok), clickListener
          ).setNegativeButton(activity.resources.getString(R.string.cancel), null);
      notice.show();    
    } else {
      Toast.makeText(activity, activity.resources.getString(R.string.zhuhe_select_del_item), Toast.LENGTH_SHORT).show();
    }
  }
}
