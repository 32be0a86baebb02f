/*
 * Turns the numbers posted by the backup threads into status text, a closing toast, or a call to
 * showServerList, all on the handler's looper thread. The case values repeat AutoBackupDialog's
 * msg constants and must stay in step with them.
 */
package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

final class AutoBackupHandler extends Handler {
	final AutoBackupDialog	owner;

	AutoBackupHandler(AutoBackupDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// statusText is null until showQueryDialog has found it, so it is checked here before use.
		case -1:
			if (owner.statusText != null)
				owner.statusText.setText(owner.resources
						.getString(R.string.net_timeout));
			break;
		case 200:
			owner.statusText.setText(owner.resources
					.getString(R.string.yun_conn_ok));
			break;
		case 101:
			owner.statusText.setText(owner.resources
					.getString(R.string.yun_downing)
					+ (String) msg.obj);
			break;
		case 102:
			owner.statusText.setText(owner.resources
					.getString(R.string.yun_down_done)
					+ (String) msg.obj);
			break;
		case 103:
			owner.statusText.setText(owner.resources
					.getString(R.string.yun_down_failed)
					+ (String) msg.obj);
			break;
		case 110:
			// downloadFiles sends this from its finally block, so this case runs once per download
			// attempt, whatever the outcome.
			owner.dialog.dismiss();
			Toast.makeText(owner.context,
					owner.resources.getString(R.string.yun_down_done),
					Toast.LENGTH_LONG).show();
			break;
		case 100:
			try {
				// msg.obj carries the JSONObject reply from ListFetchThread.
				JSONObject serverData = (JSONObject) msg.obj;
				if (serverData != null)
					owner.showServerList(serverData);
			} catch (Exception e) {
				QiMenEngine.reserved();
			}
			break;
		}

	}
}
