/*
 * Asks for confirmation before the history list is cleared. A click builds an AlertDialog on the
 * owning activity, and its positive button hands control to ClearHistoryConfirmListener, which
 * does the delete and the reload.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.view.View;

final class ClearHistoryClickListener implements View.OnClickListener {

    final YongShenListActivity activity;

    ClearHistoryClickListener(YongShenListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 清空历史前先弹出确认对话框
        ClearHistoryConfirmListener confirmListener = new ClearHistoryConfirmListener(this);
        // Cancel gets a null listener, so it only closes the dialog and nothing is deleted.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.resources.getString(R.string.open_history_clear))
               .setMessage(activity.resources.getString(R.string.open_history_clear_conf_tip))
               .setPositiveButton(activity.resources.getString(R.string.btnok), confirmListener)
               .setNegativeButton(activity.resources.getString(R.string.cancel), null);
        builder.show();
    }
}
