/*
 * On message code 1, asks the share manager to check for updates, but only while the settings
 * loading flag is set.
 */
package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;

final class UpdateMessageHandler2 extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (MainActivity.settings.loading)
				MainActivity.shareManager.checkUpdate();
			break;
		}
	}
}
