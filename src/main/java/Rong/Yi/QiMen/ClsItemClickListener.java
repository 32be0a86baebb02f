/*
 * Opens SaveQiMenClass for the tapped list row, passing the row's id from its view holder as the
 * ClsID extra.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class ClsItemClickListener implements AdapterView.OnItemClickListener {

    final ClsListActivity activity;

    ClsItemClickListener(ClsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View itemview,
            int position, long id) {
        // The id comes from the ClsViewHolder tag rather than from the adapter's id argument, so
        // each row view must carry that holder as its tag.
        ClsViewHolder itemHolder = (ClsViewHolder) itemview.getTag();
        Intent intent = new Intent();
        intent.putExtra("ClsID", itemHolder.itemId);
        intent.setClass(this.activity, SaveQiMenClass.class);
        this.activity.startActivity(intent);
    }
}
