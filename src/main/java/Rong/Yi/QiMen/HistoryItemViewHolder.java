/*
 * Holds the views of one history list row, so YongShenListAdapter can reuse a row's widgets
 * through the view tag without looking them up again.
 */
package Rong.Yi.QiMen;

import android.widget.RadioButton;
import android.widget.TextView;

public final class HistoryItemViewHolder {

    public int position;
    public RadioButton checkBox;
    public TextView detailView;
    final YongShenListActivity activity;
    public TextView titleView;

    public HistoryItemViewHolder(YongShenListActivity activity) {
        this.activity = activity;
    }
}
