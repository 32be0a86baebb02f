/*
 * Forwards a tap on the clear button to confirmClear on the fragment that owns the adapter.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ClearDocsListener  implements View.OnClickListener
{
	final DocListAdapter adapter;
	
	ClearDocsListener(DocListAdapter owner0)
	{
		adapter=owner0;
    }
	
	@Override
	public final void onClick(View v) 
	{				
		adapter.owner.confirmClear();
	}
}
