/*
 * Guards deletion in the class list. With a row selected it asks for confirmation in a dialog;
 * otherwise it shows a short toast asking the user to pick an item first.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

final class DeleteClickListener implements View.OnClickListener {

    final ClsListActivity activity;

    DeleteClickListener(ClsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // A selectedPosition of -1 means no row is selected.
        if (this.activity.selectedPosition != -1) {
            // Only the positive button gets ClsDeleteCancelListener, which is built around this
            // listener. The negative button passes null, so it just closes the dialog.
            ClsDeleteCancelListener cancelListener = new ClsDeleteCancelListener(
                    this);
            AlertDialog.Builder inquiryDialog = new AlertDialog.Builder(
                    this.activity);
            inquiryDialog.setTitle(this.activity.resources.getString(R.string.zhuhe_del_xy))
                    .setMessage(this.activity.resources.getString(R.string.zhuhe_conf_del_xy))
                    .setPositiveButton(
                            this.activity.resources.getString(R.string.btnok),
                            cancelListener)
                    .setNegativeButton(this.activity.resources.getString(R.string.cancel), null);
            inquiryDialog.show();
        } else {
            Toast.makeText(this.activity, this.activity.resources.getString(R.string.zhuhe_select_del_item),
                    Toast.LENGTH_SHORT).show();
        }

    }
}
