/*
 * Runs UI work posted by background threads. Code 1 shows an automatic chart for a computed time,
 * 2 redraws the current chart, 3 reloads saved records, and 4 opens SysSetup to query automatic
 * backups.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class MainMessageHandler extends Handler {

	final MainActivity activity;

	MainMessageHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Code 1 needs a TimeValue in obj and the chart index in arg2. Seconds are reset to 0.
		if (msg.what == 1) {
			TimeValue qmResult = (TimeValue) msg.obj;
			SimpleDateTime laterQiTime = new SimpleDateTime();
			laterQiTime.setMillis(qmResult.millis);
			MainActivity.qiMenState.settingsFlags.year = msg.arg2;
			MainActivity.qiMenState.settingsRoot.hour = qmResult.hour;
			MainActivity.qiMenState.settingsRoot.minute = qmResult.minute;
			MainActivity.qiMenState.settingsRoot.longitude = 0.0F;
			// This call passes -1L as the save time, whereas code 2 passes the activity's
			// pendingSaveTime.
			this.activity.showJu(laterQiTime, JuType.AutoQiJu,
					MainActivity.qiMenState.panInfoResult, -1L);
		} else if (msg.what == 2) {
			this.activity.showJu(MainActivity.qiMenState.solarTime,
					MainActivity.qiMenState.juMode, MainActivity.qiMenState.panInfoResult,
					this.activity.pendingSaveTime);
		} else if (msg.what == 3) {
			MainActivity.reloadJuRecords();
		} else if (msg.what == 4) {
			// Code 4 is the message AutoBakCheckThread sends when the server lists backups, so it
			// opens SysSetup with autoQueryBak set to true.
			Intent intent = new Intent();
			intent.putExtra("autoQueryBak", true);
			intent.setClass(MainActivity.instance, SysSetup.class);
			this.activity.startActivity(intent);
		}
	}
}
