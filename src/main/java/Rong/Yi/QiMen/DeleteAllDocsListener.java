/*
 * Confirmation-dialog handler that, on the positive button, deletes every row of the my-document
 * table. It then rereads the data file into the fragment's current adapter and sets that adapter
 * on the list view again, so the list is rebuilt.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

import java.io.IOException;

final class DeleteAllDocsListener  implements android.content.DialogInterface.OnClickListener
{
	final DocHistoryFragment owner;
	
	DeleteAllDocsListener(DocHistoryFragment owner0)
	{
		owner=owner0;
    }		
	
	@Override
	public final void onClick(DialogInterface dialog, final int arg1) 
	{	
		// -1 is DialogInterface.BUTTON_POSITIVE, so any other button does nothing.
		if(arg1!=-1) return;
		DatabaseHelper wdb=null;
		try
    	{
    		QiMenDoc mDoc=owner.doc;
    		wdb=DataManager.createRecordDb();
    		String sql = "delete from "+ DbConstants.TABLE_MYDOC;
    		wdb.getDatabase().execSQL(sql);
    		try 
        	{				
    			owner.adapter.loadDocs(owner.doc.dataDir);
    			owner.listView.setAdapter(owner.adapter);	    			
    		} 
        	catch (IOException e1) 
        	{		
    			QiMenEngine.reserved();
    		}						
    	} 
		catch (Exception e) 
		{
			QiMenEngine.reserved();
		}
		// Closed outside the try, so the helper is released whether the delete succeeded or threw.
		if(wdb!=null) wdb.close();
	}	
}
