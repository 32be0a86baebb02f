/*
 * Runs QiMenEngine.postForm off the UI thread and reports back to the activity's handler with
 * exactly one Message. The message has what 0 with the result in obj, or what -1 when the result
 * is null or the call throws.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.List;

final class AdviseThread extends Thread
{
	final AdviseActivity activity;
	private final String text;
	private final List items;	
    
	AdviseThread(AdviseActivity activity0,String text0,List items0)
	{
		activity=activity0;
		text=text0;
		items=items0;
	}
	
	@Override
    public final void run()
    {    	
    	Message msg=new Message(); 
    	try
    	{    				
    		msg.obj=QiMenEngine.postForm(text,items);
    		if(msg.obj==null) msg.what=-1;
    		else msg.what=0;    
    	}
    	catch(Exception e)
    	{
    		msg.what=-1;
    		QiMenEngine.reserved();
    	}
    	finally
    	{
    		// Sent in finally, so the handler gets a reply on success, on a null result and on an
    		// exception alike.
    		activity.handler.sendMessage(msg);
    	}    	
    }	
}
