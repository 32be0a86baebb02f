/*
 * Handles a row click in the results list. It clears the background of the previously clicked row,
 * which it keeps as the ListView's tag, then highlights the clicked row and records its position
 * in both the activity and the adapter.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ItemClickListener
 *
 */
final class FindedItemClickListener implements AdapterView.OnItemClickListener {
	final FindedActivity activity;
	/**
	 * <p>
	 * Description:构造函数
	 * </p>
	 *
	 * @param activity
	 *            FindedActivity
	 */
	FindedItemClickListener(FindedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapter, View v, int pos, long id) {
		if (((ListView)adapter).getTag() != null) {
			((View)((ListView)adapter).getTag()).setBackgroundDrawable(null);
		}
		((ListView)adapter).setTag(v);
		v.setBackgroundResource(R.drawable.selectedbk);
		activity.selectedIndex = pos;
		activity.listAdapter.setSelected(pos);
	}

}
