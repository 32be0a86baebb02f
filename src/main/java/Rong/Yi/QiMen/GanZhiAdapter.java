/*
 * Supplies twelve rows to a list, and each row holds ten TextViews whose labels are looked up in
 * QiMenChart.ganStatusNames. Column i starts from its entry in counts and moves one step per row:
 * forwards for i = 0, 2, 4 and so on, backwards for i = 1, 3, 5 and so on, wrapping modulo 12.
 * After filling a row, the adapter hands the TextViews to the owning TianGanTable for theming.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public final class GanZhiAdapter extends BaseAdapter {
    int[] counts;
    final TianGanTable owner;
    private Context context;

    public GanZhiAdapter(TianGanTable tianGanTable, Context context2) {
        owner = tianGanTable;
        // Holds one start offset per column, in the same order as the TextViews built in getView;
        // every value lies between 0 and 11.
        counts = new int[]{3, 4, 0, 7, 0, 7, 9, 10, 6, 1};
        context = context2;
    }

    @Override
    public final int getCount() {
        // Fixed at twelve rows, which matches the modulo 12 wrap in getView.
        return 12;
    }

    @Override
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View itemView = LayoutInflater.from(context).inflate(R.layout.tiangantable_item, null);
        TextView[] textViews = new TextView[]{(TextView) itemView.findViewById(R.id.tgJia), (TextView) itemView.findViewById(R.id.tgYi), (TextView) itemView.findViewById(R.id.tgBing), (TextView) itemView.findViewById(R.id.tgDing), (TextView) itemView.findViewById(R.id.tgWu), (TextView) itemView.findViewById(R.id.tgJi), (TextView) itemView.findViewById(R.id.tgGeng), (TextView) itemView.findViewById(R.id.tgXin), (TextView) itemView.findViewById(R.id.tgRen), (TextView) itemView.findViewById(R.id.tgGui)};
        for (int i = 0; i < 10; i++) {
            int idx = counts[i];
            int pos;
            // even-numbered stems count backwards, odd ones forwards
            if ((i + 1) % 2 == 0) {
                // Example: i = 1 with counts value 4 at position 6 gives -2, which the wrap below
                // raises to 10. The result is never below -11, because position is at most 11 and
                // no counts value is negative.
                pos = idx - position;
                if (pos < 0) {
                    pos += 12;
                }
            } else {
                // Example: i = 0 with counts value 3 at position 11 gives 14 % 12 = 2.
                pos = (idx + position) % 12;
            }
            // pos always lies between 0 and 11, so ganStatusNames needs at least twelve entries.
            textViews[i].setText(QiMenChart.ganStatusNames[pos]);
        }
        owner.applyTextViewTheme(textViews);
        return itemView;
    }
}
