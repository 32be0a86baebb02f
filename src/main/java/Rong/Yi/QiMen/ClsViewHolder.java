/*
 * Caches the views of one list row and the database id shown in it; it is stored in the row view's
 * tag so reused rows skip findViewById.
 */
package Rong.Yi.QiMen;

import android.widget.RadioButton;
import android.widget.TextView;

public final class ClsViewHolder {
    public TextView detailView;
    public int itemId;
    final ClsListActivity activity;
    public RadioButton radioButton;
    public TextView titleView;

    public ClsViewHolder(ClsListActivity classlistactivity)
    {
        activity = classlistactivity;
    }
}
