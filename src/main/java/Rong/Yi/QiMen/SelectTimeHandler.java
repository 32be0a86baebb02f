/*
 * UI-thread handler for SelectTimeQiJu. Message 1 enables the locate button again after
 * ResetButtonClickListener disabled it; other codes are ignored.
 */
package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;

final class SelectTimeHandler extends Handler {
	final SelectTimeQiJu owner;

	SelectTimeHandler(SelectTimeQiJu selectTimeQiJu) {
		owner = selectTimeQiJu;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			owner.locateButton.setEnabled(true);
			break;
		default:
			break;
		}
	}
}
