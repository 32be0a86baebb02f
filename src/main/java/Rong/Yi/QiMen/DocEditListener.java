/*
 * Per-row edit button handler. It keeps the group and child position it was created for and, on a
 * tap, looks up that row's title in the owner's details table and opens the editor for it.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class DocEditListener implements View.OnClickListener
{
	final DocListAdapter adapter;
	private final int groupIndex;
	private final int childIndex;
	
	DocEditListener(DocListAdapter adapter0,int groupPosition, int childPosition)
	{
		adapter=adapter0;
		groupIndex=groupPosition;
		childIndex=childPosition;
	}

	@Override
	public final void onClick(View v) 
	{		
		String title=adapter.owner.details[groupIndex][childIndex];
		adapter.owner.openEditor(title);

	}	
}
