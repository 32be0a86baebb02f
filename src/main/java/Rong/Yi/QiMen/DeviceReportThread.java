/*
 * Reports device, version and registration details to the server on a background thread, then acts
 * on the reply. An invalid answer deletes the database file and exits the app when isMaxYear
 * holds, and a connected answer stores the server time. It then counts the days since the stored
 * connection time. In registration mode 1, it deletes the file the same way when that gap exceeds
 * the registered period. Failures are caught and routed to QiMenEngine.reserved.
 */
package Rong.Yi.QiMen;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class DeviceReportThread extends Thread {

	@Override
	public final void run() {
		try {
			SimpleDateTime curTime = new SimpleDateTime();
			String sysInfo = Build.MODEL + ","
					+ Build.VERSION.SDK + ","
					+ Build.VERSION.RELEASE;
			String qmUrl = QiMenEngine.datePrefix + "RongYi/"
					+ QiMenEngine.actionNames[QiMenEngine.modeOne];
			List<BasicNameValuePair> postValues = new ArrayList<BasicNameValuePair>();
			postValues.add(new BasicNameValuePair("device", "android"));
			postValues.add(new BasicNameValuePair("imei",
					QiMenEngine.getDeviceId2(QiMenEngine.appContext)));
			postValues.add(new BasicNameValuePair("sysver", sysInfo));
			postValues
					.add(new BasicNameValuePair("hardinfo", MainActivity.appTag));
			postValues.add(new BasicNameValuePair("soft",
					QiMenEngine.appTag));
			postValues.add(new BasicNameValuePair("ver",
					QiMenEngine.yearCode + ""));
			postValues.add(new BasicNameValuePair("reg", QiMenEngine
					.isMaxYear() ? "1" : "0"));
			postValues.add(new BasicNameValuePair("devicetime", curTime
					.toDateTimeString()));
			postValues.add(new BasicNameValuePair("qijutime",
					MainActivity.qiMenState.solarTime.toDateTimeString()));
			postValues
					.add(new BasicNameValuePair("user", QiMenEngine.accountName));

			TimeRange regInfo = QiMenEngine.getRegInfo();
			postValues.add(new BasicNameValuePair("regselect", regInfo.mode
					+ ""));
			postValues.add(new BasicNameValuePair("regstart", regInfo.start
					.toDateTimeString()));
			// regendms is sent as 16 lowercase hex digits, zero-padded, so 255 becomes
			// 00000000000000ff.
			postValues.add(new BasicNameValuePair("regendms", String.format(
					"%016x", regInfo.timeMillis)));

			JSONObject jsonRet = QiMenEngine.postForm(qmUrl,
					postValues);
			if (jsonRet != null) {
				try {
					// A reply without valid or conn throws inside its own try, so a missing valid
					// key does not stop the conn check below.
					if (!jsonRet.getBoolean("valid")) {
						File f = new File(QiMenEngine.getDbPath());
						f.delete();
						if (QiMenEngine.isMaxYear())
							SysApp.getInstance().exitApp();
					}
				} catch (Exception ex) {
				}
				try {
					if (jsonRet.getBoolean("conn")) {
						long ticks = jsonRet.getLong("svrtime");
						SimpleDateTime svrTime = new SimpleDateTime(ticks);
						QiMenEngine.saveConnTime(svrTime);
					}
				} catch (Exception ex) {
					QiMenEngine.reserved();
				}
			}
			// The gap is measured from the stored connection time, which the block above may have
			// just refreshed from svrtime.
			TimeSpan tsConn = curTime
					.durationSince(new SimpleDateTime(QiMenEngine.loadConnTime()));
			if (QiMenEngine.getRegInfo().mode == 1) {
				// maxCheck is the registered period in whole days. For example, a start and end 30
				// days apart give 30, and a gap of 31 days then triggers the deletion.
				long maxCheck = QiMenEngine.getRegInfo().end.durationSince(
						QiMenEngine.getRegInfo().start).getTotalDays();
				long checkLong = tsConn.getTotalDays();
				if (checkLong > maxCheck) {
					try {
						File f = new File(QiMenEngine.getDbPath());
						f.delete();
						if (QiMenEngine.isMaxYear())
							SysApp.getInstance().exitApp();
					} catch (Exception ex) {
						QiMenEngine.reserved();
					}
				}
			}
		} catch (Exception ex) {
			QiMenEngine.reserved();
		}
	}
}
