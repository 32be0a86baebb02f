/*
 * On a group header tap, tells the fragment's adapter that its data changed. It returns false so
 * the list still expands or collapses the group.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements  ExpandableListView.OnGroupClickListener {
	final DocHistoryFragment fragment;
	GroupClickListener(DocHistoryFragment paramFragment) {
		fragment=paramFragment;
	}
	public final boolean onGroupClick(ExpandableListView parent, View view,int groupPosition, long id){
		fragment.adapter.notifyDataSetChanged();
		return false;
	}
}
