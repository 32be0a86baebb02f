/*
 * Asks for confirmation before the class table of a ClsListActivity is cleared. A click builds an
 * alert whose title, message and button labels come from the activity's resources. OK hands off to
 * HistoryClearConfirmListener, and Cancel has no listener, so it only dismisses the dialog.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.view.View;

final class HistoryClearClickListener implements android.view.View.OnClickListener {
    final ClsListActivity activity;

    HistoryClearClickListener(ClsListActivity classlistactivity)
    {
        activity = classlistactivity;
    }

    @Override
    public final void onClick(View view)
    {
        HistoryClearConfirmListener historyclearconfirmlistener = new HistoryClearConfirmListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.resources.getString(R.string.open_history_clear));
        builder.setMessage(activity.resources.getString(R.string.open_history_clear_conf_tip));
        builder.setPositiveButton(activity.resources.getString(R.string.btnok), historyclearconfirmlistener);
        builder.setNegativeButton(activity.resources.getString(R.string.cancel), null);
        builder.show();
    }
}
