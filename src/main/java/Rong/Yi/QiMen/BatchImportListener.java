/*
 * Forwards a tap on the import button to openImport on the fragment that owns the adapter.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class BatchImportListener  implements View.OnClickListener
{
	final DocListAdapter adapter;
	
	BatchImportListener(DocListAdapter owner0)
	{
		adapter=owner0;
    }
	
	@Override
	public final void onClick(View v)
	{   	
    	adapter.owner.openImport();
	}
}
