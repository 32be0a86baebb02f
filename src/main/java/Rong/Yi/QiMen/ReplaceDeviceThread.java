/*
 * Posts a form to a URL on its own thread and reports back to AboutActivity's handler with one
 * Message whose obj is the reply and whose what tells success (0) from failure (-1).
 */
package Rong.Yi.QiMen;

import android.os.Message;
import java.util.List;

final class ReplaceDeviceThread extends Thread
{
	final AboutActivity activity;
	private final String url;
	private final List params;

	ReplaceDeviceThread(AboutActivity activity0,String url0,List params0)
	{
		activity=activity0;
		url=url0;
		params=params0;
	}

	@Override
	public final void run()
	{
		Message msg=new Message();
		try
		{
			msg.obj=QiMenEngine.postForm(url,params);
			// what is 0 only for a non-null reply; null or any exception gives -1.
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
			// Sent from finally so the activity hears back on every outcome; after an exception
			// obj was never set and stays null.
			activity.handler.sendMessage(msg);
		}
	}
}
