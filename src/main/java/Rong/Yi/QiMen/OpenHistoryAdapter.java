/*
 * Binds rows of a cursor of history records to open_history_item rows for the OpenHistory list.
 * getView moves the cursor to the row's position, reads columns by index and fills a cached
 * HistoryViewHolder. It then attaches new checkbox, edit and pan listeners that carry that row's
 * record id, class id and position. The checkbox state comes from OpenHistory.checkedIds, which
 * the check listener keeps updated, so the selection survives scrolling and row recycling.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class OpenHistoryAdapter extends BaseAdapter {
    final OpenHistory history;
    private Context context;       // 设置上下文
    /**
     * Read by position on every getView; getCount reports its current row count.
     */
    private Cursor cursor;

    public OpenHistoryAdapter(OpenHistory history, Context c, Cursor cursor)
    {
        super();
        this.history = history;
        context = c;
        this.cursor = cursor;
    }

    public final int getCount() {
        return cursor.getCount();
    }

    /**
     * Returns the position itself, boxed; rows are identified through the holder's recordId
     * instead.
     */
    public final Object getItem(int i)
    {
        return Integer.valueOf(i);
    }

    public final long  getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        HistoryViewHolder viewHolder = null;
        try {
            int count = this.cursor.getCount();
            // With an empty cursor nothing is bound, and convertView is returned as passed, which
            // may be null.
            if(count > 0)
            {
                // Assumes this column order: 0 record id, 1 class id, 2 time in milliseconds, 9 a
                // number shown in the name line, 10 a sex flag, 11 and 12 text around them, 13
                // title, 14 detail.
                cursor.moveToPosition(position);
                int recordId = this.cursor.getInt(0); // 记录ID
                int classId = this.cursor.getInt(1);
                // A null convertView means a fresh row, so it is inflated once and its holder is
                // stored in the tag. Recycled rows reuse the tag and only rebind data.
                if(convertView == null)
                {
                    viewHolder = new HistoryViewHolder(history);
                    convertView = LayoutInflater.from(context).inflate(R.layout.open_history_item, null);
                    viewHolder.numberView = (TextView)convertView.findViewById(R.id.open_history_num);
                    viewHolder.nameView = (TextView)convertView.findViewById(R.id.open_history_item_name);
                    viewHolder.titleView = (TextView)convertView.findViewById(R.id.open_history_item_title);
                    viewHolder.detailView = (TextView)convertView.findViewById(R.id.open_history_item_detail);
                    viewHolder.timeView = (TextView)convertView.findViewById(R.id.open_history_item_time);
                    viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.open_history_item_chkbox);
                    viewHolder.editButton = (ImageView)convertView.findViewById(R.id.openHistoryEdit);
                    viewHolder.panButton = (ImageView)convertView.findViewById(R.id.openHistoryPan);
                    convertView.setTag(viewHolder);
                } else
                {
                    viewHolder = (HistoryViewHolder)convertView.getTag();
                }
                // A dayMode of true selects the night_ colours and false the day_ ones. Colours
                // are set on every bind because a recycled row may carry the other scheme.
                if(MainActivity.dayMode)
                {
                    convertView.setBackgroundColor(history.resources.getColor(R.color.night_bgcolor));
                    viewHolder.numberView.setTextColor(history.resources.getColor(R.color.night_txtcolor));
                    viewHolder.nameView.setTextColor(history.resources.getColor(R.color.night_txtcolor));
                    viewHolder.titleView.setTextColor(history.resources.getColor(R.color.night_txtcolor));
                    viewHolder.detailView.setTextColor(history.resources.getColor(R.color.night_txtcolor));
                    viewHolder.timeView.setTextColor(history.resources.getColor(R.color.night_txtcolor));
                } else
                {
                    convertView.setBackgroundColor(history.resources.getColor(R.color.day_bgcolor));
                    viewHolder.numberView.setTextColor(history.resources.getColor(R.color.day_txtcolor));
                    viewHolder.nameView.setTextColor(history.resources.getColor(R.color.day_txtcolor));
                    viewHolder.titleView.setTextColor(history.resources.getColor(R.color.day_txtcolor));
                    viewHolder.detailView.setTextColor(history.resources.getColor(R.color.day_txtcolor));
                    viewHolder.timeView.setTextColor(history.resources.getColor(R.color.day_txtcolor));
                }
                SimpleDateTime dateTime = new SimpleDateTime();
                dateTime.setMillis(cursor.getLong(2));
                viewHolder.timeView.setText(dateTime.toString());
                String chusheng = "";
                int sex = cursor.getInt(10);
                // 0 picks the xb_nv string; any other value picks xb_nan.
                if(sex == 0)
                    chusheng = history.resources.getString(R.string.xb_nv);
                else
                    chusheng = history.resources.getString(R.string.xb_nan);
                // Numbering continues across pages: currentPage 3 with pageSize 20 and position 4
                // gives (3 - 1) * 20 + 4 + 1 = 45.
                viewHolder.numberView.setText(String.format("%d", new Object[] {
                        Integer.valueOf((history.currentPage - 1) * history.pageSize + position + 1)
                }));
                // The parts are joined with full-width spaces: column 11, the sex string, column
                // 9, then column 12.
                viewHolder.nameView.setText((new StringBuilder(String.valueOf(cursor.getString(11)))).append("　").append(chusheng).append("　").append(cursor.getInt(9)).append("　").append(cursor.getString(12)).toString());
                viewHolder.titleView.setText(cursor.getString(13));
                viewHolder.detailView.setText( cursor.getString(14));
                viewHolder.recordId = recordId;
                viewHolder.classId = classId;
                // New listeners are attached on every bind so a recycled row never acts on the
                // record it showed before. The check listener is set before setChecked, so the
                // change event that setChecked fires uses this row's id.
                viewHolder.checkBox.setOnCheckedChangeListener(new ItemCheckChangeListener(this, recordId));
                viewHolder.editButton.setOnClickListener(new ItemEditClickListener(this, position, recordId, classId));
                viewHolder.panButton.setOnClickListener(new ItemPanClickListener(this, position, recordId));
                boolean checked = false;
                try
                {
                    // checkedIds holds only checked ids. For any other id, get returns null and
                    // the unboxing throws, leaving checked false.
                    checked = history.checkedIds.get(recordId).booleanValue();
                }
                catch(Exception e) { }
                viewHolder.checkBox.setChecked(checked);
            }
        } catch(Exception ex) {
            // Any other failure while binding is swallowed, and the row is returned as far as it
            // was filled.
            QiMenEngine.reserved();
        }
        return convertView;
    }


}
