/*
 * Forwards a tap on the export button to openExport on the fragment that owns the adapter.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class BatchExportListener   implements View.OnClickListener
{
	final DocListAdapter adapter;
	
	BatchExportListener(DocListAdapter owner0)
	{
		adapter=owner0;
    }
    	
	@Override
	public final void onClick(View v) 
	{    		
    	adapter.owner.openExport();
	}
}
