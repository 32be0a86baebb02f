/*
 * Keeps DesktopService running while the home-screen widget exists. Each update schedules a
 * repeating alarm that starts the service and also starts it at once, and removing widgets stops
 * the service; the last removal also cancels the alarm.
 */
package Rong.Yi.QiMen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class RongQMWidget extends AppWidgetProvider {

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		super.onDeleted(context, appWidgetIds);
		context.stopService(new Intent(context, DesktopService.class));

	}

	@Override
	public void onDisabled(Context context) {

		context.stopService(new Intent(context, DesktopService.class));
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// This PendingIntent matches the one scheduled in onUpdate (same service intent, request
		// code 0), so cancel removes that repeating alarm.
		alarmManager.cancel(PendingIntent.getService(context, 0,
				new Intent(context, DesktopService.class), 0));

		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {

		super.onEnabled(context);

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		Intent sIntent = new Intent(context, DesktopService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				sIntent, 0);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// A trigger time of 0 is already in the past, so the first start fires right away and then
		// repeats every 1000 * 60 = 60000 ms. RTC alarms do not wake a sleeping device.
		alarmManager.setRepeating(AlarmManager.RTC, 0, 1000 * 60,
				pendingIntent);

		context.startService(sIntent);

	}
}
