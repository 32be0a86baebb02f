/*
 * Handles the add button in group 0 of the document list by starting MyDocEdit for a result
 * through the fragment that owns the adapter, using request code 1000.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.view.View;

final class AddDocListener implements View.OnClickListener
{
	final DocListAdapter adapter;
	
	AddDocListener(DocListAdapter owner0)
	{
		adapter=owner0;
    }
	
	@Override
	public final void onClick(View v) 
	{		
		Intent intent=new Intent();
		intent.setClass(adapter.owner.doc, MyDocEdit.class);
		adapter.owner.startActivityForResult(intent, 1000);
	}	
}
