/*
 * Turns a result message into a dialog on the looper of the thread that created this handler. It
 * first dismisses the activity's progress dialog if there is one. For code 0 it shows the "msg"
 * string of the JSONObject payload with a close button. For code -1 it shows a timeout title. Any
 * other code only dismisses.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class AboutHandler extends Handler {
	final AboutActivity activity;

	AboutHandler(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		// The dialog is dismissed for every code, before the code is examined.
		if(activity.dialog != null)
			activity.dialog.dismiss();

		switch (msg.what) {
		case 0:
			try {
				JSONObject json = (JSONObject) msg.obj;
				// A null payload leaves the case without showing any dialog.
				if (json == null)
					break;

				// getString throws when "msg" is missing, so the catch runs and no dialog appears.
				String remoteVer = json.getString("msg");
				
				AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
				dlg.setMessage(remoteVer);
				dlg.setPositiveButton(activity.resources.getString(R.string.btnclose), null).show();
			} catch (Exception e) {
				QiMenEngine.reserved();
			}
			break;
		case -1:
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.resources.getString(R.string.net_timeout));
			builder.setPositiveButton(activity.resources.getString(R.string.btnclose), null).show();
			break;
		default:
			break;
		}
	}
}
