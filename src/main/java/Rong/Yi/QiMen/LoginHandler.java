/*
 * Updates LoginActivity, on the handler's thread, from results posted by background work such as
 * LoginThread. what 200 carries a registration JSON result, 101 a login JSON result, and 100 marks
 * a timeout or failure. When the "reg" or "login" flag is true, it opens YunActivity with the
 * current user name and closes the login screen. Otherwise it shows the result's "msg" text.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class LoginHandler extends Handler
{

	final LoginActivity activity;

	LoginHandler(LoginActivity context)
	{
		activity = context;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
			case 200:
				try
				{
					JSONObject result = (JSONObject)msg.obj;
					if(result != null)
					{
						if(result.getBoolean("reg"))
						{
							activity.statusText.setText(activity.resources.getString(R.string.yun_regok_login));
							Intent i = new Intent();
							i.setClass(activity.self, YunActivity.class);
							i.putExtra("userName", activity.currentUser);
							activity.startActivity(i);
							activity.self.exitActivity();
						}
						else
						{
							activity.statusText.setText(result.getString("msg"));
						}
					}
				}
				catch(Exception e1)
				{
					QiMenEngine.reserved();
					activity.statusText.setText(e1.getMessage());
				}
				break;
			case 100:
				activity.statusText.setText(activity.resources.getString(R.string.net_timeout));
				break;
			case 101:
				try
				{
					JSONObject result = (JSONObject)msg.obj;
					// A null obj throws here; the catch absorbs it and the status text stays as it
					// was.
					if(result.getBoolean("login"))
					{
						activity.statusText.setText(result.getString("msg"));
						Intent i = new Intent();
						i.setClass(activity.self, YunActivity.class);
						i.putExtra("userName", activity.currentUser);
						activity.startActivity(i);
						activity.self.exitActivity();
					}
					else
					{
						activity.statusText.setText(result.getString("msg"));
					}
				}
				catch(Exception e2)
				{
					QiMenEngine.reserved();
				}
				break;
		}
	}
}
