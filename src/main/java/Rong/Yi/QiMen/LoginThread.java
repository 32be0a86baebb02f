/*
 * Runs LoginActivity.doRegister off the main thread and posts the outcome to the activity's
 * handler from a finally block. The message has what 200 with the result, or 100 when the result
 * is null or the call throws.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.List;

final class LoginThread extends Thread
{

	final LoginActivity activity;

	LoginThread(LoginActivity context, String user, List param)
	{
		this.activity = context;
		this.username = user;
		this.params = param;
	}

	@Override
	public void run()
	{
		Message msg = new Message();
		try
		{
			msg.obj = activity.doRegister(this.username, this.params);
			if(msg.obj == null)
			{
				msg.what = 100;
			}
			else
			{
				msg.what = 200;
			}
		}
		catch(Exception e)
		{
			msg.what = 100;
			QiMenEngine.reserved();
		}
		finally
		{
			activity.handler.sendMessage(msg);
		}
	}

	private final List params;
	private final String username;
}
