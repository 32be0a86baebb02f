/*
 * Per-row delete button handler. It keeps the group and child position it was created for and, on
 * a tap, looks up that row's title in the owner's details table and asks the fragment to confirm
 * the deletion.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class DocDeleteListener implements View.OnClickListener
{
	final DocListAdapter adapter;
	private final int groupIndex;
	private final int childIndex;
	
	DocDeleteListener(DocListAdapter adapter0,int groupPosition, int childPosition)
	{
		adapter=adapter0;
		groupIndex=groupPosition;
		childIndex=childPosition;
	}
	
	@Override
	public final void onClick(View v) 
	{		
		String title=adapter.owner.details[groupIndex][childIndex];
		adapter.owner.confirmDelete(title);
	}
}
