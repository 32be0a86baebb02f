/*
 * Caches the views of one history list row plus the record and class ids currently bound to it.
 * Recycled rows skip findViewById, and click handlers read the ids from the view tag.
 */
package Rong.Yi.QiMen;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class HistoryViewHolder
{
    public TextView numberView;
    public TextView nameView;
    public TextView titleView;
    public TextView detailView;
    public TextView timeView;
    public CheckBox checkBox;
    public ImageView editButton;
    public ImageView panButton;
    /**
     * Rewritten on every bind; HistoryItemClickListener reads it to open the record.
     */
    public int recordId;
    public int classId;

    final OpenHistory history;

    public HistoryViewHolder(OpenHistory history)
    {
        super();
        this.history = history;
    }
}
