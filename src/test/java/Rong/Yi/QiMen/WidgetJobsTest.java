/*
 * Adds the home-screen widget through Robolectric's AppWidgetManager and runs DesktopService as
 * the system would. It checks the alarm the service schedules, the lines it draws, the tap that
 * opens the chart and what removing the widget stops. HomeScreen passes provider-wide updates on
 * to each widget, so shown can read the drawn text. expected rebuilds the lines from a clock time
 * so the whole text can be compared at once.
 */
package Rong.Yi.QiMen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget, with Robolectric's AppWidgetManager as the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetJobsTest.HomeScreen.class)
public class WidgetJobsTest {
	/** The home screen's part Robolectric leaves out: an update for the provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Sends the views to every widget id of the provider, so getViewFor returns the
			// updated view.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * The widget's text views, in the order expected builds its lines.
	 */
	static final int[] LINES = { R.id.wgTitle, R.id.wgTitleGL, R.id.wgTitleZS, R.id.wgTitleNL, R.id.wgTitleGZ,
			R.id.wgTitleXK, R.id.wgTitleAdd, R.id.wgTitleJQ1, R.id.wgTitleJQ2 };
	/**
	 * Two characters per term and two terms per month, starting with January, so month m uses
	 * characters 4m-4 to 4m-2 and 4m-2 to 4m. For May (m = 5) that is 16-18, 立夏, and 18-20, 小满.
	 */
	static final String TERMS = "小寒大寒立春雨水惊蛰春分清明谷雨立夏小满芒种夏至小暑大暑立秋处暑白露秋分寒露霜降立冬小雪大雪冬至";
	final Application app = RuntimeEnvironment.getApplication();
	final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
	int id;

	/** Adds the widget as a home screen does and runs the service it starts, as the system does. */
	Intent addWidget() {
		// Creating the widget makes the provider start the service. That start is taken from the
		// application and run by hand with start id 1.
		id = home.createWidget(RongQMWidget.class, R.layout.rongqmwidget);
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(DesktopService.class, started).create().startCommand(0, 1);
		return started;
	}

	String shown() {
		StringBuilder sb = new StringBuilder();
		for (int line : LINES)
			sb.append(((TextView) home.getViewFor(id).findViewById(line)).getText()).append('\n');
		return sb.toString();
	}

	/** The lines for clock time t at 广东 深圳 (114.06°, with the day's equation of time), unregistered. */
	static String expected(LocalDateTime t) {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy年MM月dd日HH时mm分");
		int m = t.getMonthValue();
		// Adds 240 s per degree of longitude from 120°: (114.06 - 120) × 240 = -1425.6, which
		// rounds to -1426 s. The table entry for the month and day is then added as seconds.
		LocalDateTime trueSolar = t.plusSeconds(Math.round((114.06f - 120) * 240) + DefaultOptions.tables[m - 1][t.getDayOfMonth() - 1]);
		String noReg = "未注册版本\n";
		// getValue runs from 1 for Monday to 7 for Sunday, so % 7 turns Sunday into 0, which picks
		// 日.
		return "星期" + "日一二三四五六".charAt(t.getDayOfWeek().getValue() % 7) + "\n公历：" + t.format(f) + "\n真太阳时："
				+ trueSolar.format(f) + "\n农历：" + noReg + "干支：" + noReg + "旬空：" + noReg + "地址：广东　深圳\n"
				+ TERMS.substring(4 * m - 4, 4 * m - 2) + "：" + noReg + TERMS.substring(4 * m - 2, 4 * m) + "：" + noReg;
	}

	/**
	 * Choosing 广东 深圳 in the chart and then stopping the chart sets the place the widget shows. The
	 * minute may change while the widget is added, so the drawn lines must match the time taken
	 * either before or after. The alarm repeats every 60000 ms on wall-clock time and starts the
	 * same service.
	 */
	@Test
	public void addedWidgetShowsTheTimeAndThePlaceChosenInTheChart() throws Exception {
		ActivityController<MainActivity> c = ChartJobs.start("2024-05-15 10:30", 0);
		SelectTimeQiJu s = ChartJobs.tool(c.get(), 0, SelectTimeQiJu.class);
		ChartJobs.pick(s.shenList, 18);
		ChartJobs.pick(s.xianList, 1);
		s.OnClickOk(null);
		ChartJobs.back(c.get(), 0, s);
		c.pause().stop();
		LocalDateTime before = LocalDateTime.now().withNano(0);
		Intent started = addWidget();
		LocalDateTime after = LocalDateTime.now().withNano(0);
		assertEquals(DesktopService.class.getName(), started.getComponent().getClassName());
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(60000, alarm.getIntervalMs());
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		assertEquals(started.getComponent(), shadowOf(alarm.operation).getSavedIntent().getComponent());
		String shown = shown();
		assertTrue(shown, shown.equals(expected(before)) || shown.equals(expected(after)));
	}

	/**
	 * Tapping the background starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and launching from
	 * that intent draws a chart with a title.
	 */
	@Test
	public void tapOpensTheChart() throws Exception {
		addWidget();
		home.getViewFor(id).findViewById(R.id.wgBackImg).performClick();
		Intent tapped = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
		assertTrue((tapped.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		MainActivity main = AppLauncher.launch(tapped, 1500);
		assertFalse(ChartJobs.line(main, R.id.QiMenTitleName).isEmpty());
	}

	/**
	 * Deleting one widget and disabling the provider each stop DesktopService.
	 */
	@Test
	public void removingTheWidgetStopsTheService() {
		addWidget();
		RongQMWidget widget = (RongQMWidget) home.getAppWidgetProviderFor(id);
		widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		assertEquals(DesktopService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		widget.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertEquals(DesktopService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * Adding the widget schedules exactly one alarm, and disabling the provider leaves none.
	 */
	@Test
	public void removingTheLastWidgetCancelsTheMinuteAlarm() {
		addWidget();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		((RongQMWidget) home.getAppWidgetProviderFor(id)).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
