/*
 * Opens DiyYongShenEdit for a tapped row. The MarkData extra is the position stored in the row's
 * HistoryItemViewHolder tag, not the list position argument.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Event listener when an item is chosen
 *
 */
final class YongShenItemClickListener implements AdapterView.OnItemClickListener {

    final YongShenListActivity activity;

    YongShenItemClickListener(YongShenListActivity activity) {
      this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
      HistoryItemViewHolder holder = (HistoryItemViewHolder)view.getTag();
      Intent it = new Intent();
      it.putExtra("MarkData", holder.position);
      it.setClass(activity, DiyYongShenEdit.class);
      activity.startActivity(it);
    }
  }
