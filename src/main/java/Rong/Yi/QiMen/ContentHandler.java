/*
 * Receives the load-finished message for DocReaderFragment, hides its progress bar if there is
 * one, and renders the loaded content with showContent; the message's fields are ignored.
 */
package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ContentHandler extends Handler 
{
	final DocReaderFragment fragment;
	
	ContentHandler(DocReaderFragment father)
	{
		fragment=father;
	}
	
	@Override
	public final void handleMessage(Message msg)   
	{
		if(fragment.progressBar!=null) 
			fragment.progressBar.setVisibility(View.GONE);
		fragment.showContent();	    
	}
}
