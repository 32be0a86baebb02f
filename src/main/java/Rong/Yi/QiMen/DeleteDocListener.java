/*
 * Positive-button handler for deleting one document. It removes the my-document rows whose
 * doctitle equals the stored title, then builds a new DocListAdapter, loads it from the data file
 * and sets it on the list view.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

import java.io.IOException;

final class DeleteDocListener  implements android.content.DialogInterface.OnClickListener 
{
	final DocHistoryFragment owner;
	private final String docTitle;
	
	DeleteDocListener(DocHistoryFragment owner0,String title)
	{
		owner=owner0;
		docTitle=title;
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
    		String sql = "delete from " + DbConstants.TABLE_MYDOC+"  where doctitle=?";
    		// The title is bound as a parameter, so every row that has that title is removed.
    		wdb.getDatabase().execSQL(sql, new Object[]{String.valueOf(docTitle)});
    		owner.adapter=new DocListAdapter(owner);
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
		}
		// Closed after the try, so the helper is released on success and on failure.
		if(wdb!=null) wdb.close();
	}	
}
