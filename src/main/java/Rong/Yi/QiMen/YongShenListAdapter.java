/*
 * Binds a history cursor to list rows. Each row shows a title decoded from cursor column 2, detail
 * text from column 5, a text color chosen by column 1, and a radio button. Row views are reused
 * through HistoryItemViewHolder tags. Each bind attaches a fresh HistoryRadioCheckedListener that
 * keeps selectedIndex and the activity's lastIndex current. Any exception while binding is caught,
 * and the convertView as it stands, possibly null, is returned.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

public final class YongShenListAdapter extends BaseAdapter {

    final YongShenListActivity activity;
    // 当前选中的行，-1 表示未选中
    int selectedIndex = -1;
    /**
     * Activity used to build the inflater and, in HistoryRadioCheckedListener, to find the
     * previously checked radio button by id.
     */
    Activity context;
    private Cursor cursor;
    private LayoutInflater inflater;

    public YongShenListAdapter(YongShenListActivity activity, Activity context, Cursor cursor) {
        super();
        this.activity = activity;
        this.context = context;
        this.cursor = cursor;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // Assumes a non-null cursor; only getView checks it for null.
        return cursor.getCount();
    }

    @Override
    public final Object getItem(int arg0) {
        // Items and ids are just the row position; the row data is read from the cursor in
        // getView.
        return Integer.valueOf(arg0);
    }

    @Override
    public final long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (cursor != null) {
                // The shared cursor is moved on every bind, so its position means something only
                // inside this call.
                cursor.moveToPosition(position);

                int posEncoded = cursor.getInt(2);

                HistoryItemViewHolder holder;

                if (convertView == null) {
                    holder = new HistoryItemViewHolder(activity);
                    convertView = inflater.inflate(R.layout.yongshen_listview_item, null);

                    holder.checkBox = (RadioButton) convertView.findViewById(R.id.yongshen_listview_item_radiobtn);
                    holder.titleView = (TextView) convertView.findViewById(R.id.yongshen_listview_item_text);
                    holder.detailView = (TextView) convertView.findViewById(R.id.yongshen_listview_item_detail);

                    convertView.setTag(holder);
                } else {
                    holder = (HistoryItemViewHolder) convertView.getTag();
                }

                // 按编码中的 0x40000000 标志位选择描述方式
                if ((posEncoded & 0x40000000) == 0) {
                    holder.titleView.setText(DataManager.describeEncoded(context, activity.resources,
                                                                posEncoded, true));
                } else {
                    // Example: an encoded value of 0x40000005 has bit 30 set and is described with
                    // describeEncodedFull.
                    holder.titleView.setText(DataManager.describeEncodedFull(context, activity.resources,
                                                                    posEncoded, true));
                }

                holder.detailView.setText(cursor.getString(5));

                // holder.position stores the encoded value from column 2.
                holder.position = posEncoded;

                // 第 1 列为 0 时以灰色显示，否则为黑色
                if (cursor.getInt(1) == 0) {
                    holder.titleView.setTextColor(-10053274);
                    holder.detailView.setTextColor(-10053274);
                } else {
                    holder.titleView.setTextColor(-16777216);
                    holder.detailView.setTextColor(-16777216);
                }

                // The button's id is its row position, which is how selectedIndex and findViewById
                // identify the checked row.
                holder.checkBox.setId(position);

                // The new listener is attached before setChecked below, so restoring the checked
                // state can run it and re-record lastIndex; setChecked(false) reaches it with
                // isChecked false, which it ignores.
                holder.checkBox.setOnCheckedChangeListener(
                        new HistoryRadioCheckedListener(this, posEncoded));

                if (position == selectedIndex) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            }
        } catch (Exception e) {
            QiMenEngine.reserved();
        }
        return convertView;
    }
}
