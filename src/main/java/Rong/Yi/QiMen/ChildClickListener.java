/*
 * Forwards taps on child rows of the document history list to the fragment's childClickHandler
 * with the group, the matching details entry and the matching detailIds entry. In group 0 it
 * passes 0 in place of the id.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final DocHistoryFragment fragment;
	ChildClickListener(DocHistoryFragment paramFragment) {
		fragment = paramFragment;
	}
	public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,long id) {
		if(groupPosition==0){
			
			fragment.childClickHandler.onItem(groupPosition, fragment.details[groupPosition][childPosition],0);
		}else{
			fragment.childClickHandler.onItem(groupPosition, fragment.details[groupPosition][childPosition],fragment.detailIds[groupPosition][childPosition]);
		}
		// Returning false leaves the click unconsumed, so the list view's default handling still
		// runs.
		return false;
	}
}
