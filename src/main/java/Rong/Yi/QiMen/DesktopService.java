/*
 * Service that fills the home screen widget: onCreate applies the saved language, initialises
 * QiMenEngine, builds RemoteViews with a tap intent that opens MainActivity, and loads location
 * and timing preferences into static fields. Each onStartCommand recomputes calendar texts for the
 * current moment and pushes them to every RongQMWidget instance. Lunar date, gan-zhi, kong-wang
 * and solar term times are replaced by the unregistered notice unless isMaxYear holds. The widget
 * views and manager are public statics shared across classes, and onBind returns null, so the
 * service is started, never bound.
 */
package Rong.Yi.QiMen;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.IBinder;
import android.widget.RemoteViews;

public class DesktopService extends Service {
    public static RemoteViews widgetViews;
    public static AppWidgetManager widgetManager;

    /**
     * Default longitude of 120, replaced in onCreate by the JingDu preference.
     */
    static float longitude = (float) 120.0;
    static String cityName, addressName;
    Resources resources;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            this.resources = this.getResources();
            SharedPreferences sysPrefs = this.getSharedPreferences("rongqm", Context.MODE_PRIVATE);
            // Index 0 is used when no language was saved.
            int lang_idx = sysPrefs.getInt("Sys_LanguageSelect", 0); // 多语言模式选择
            DataManager.setLocale(this.resources, lang_idx);

            // The parent of the files directory is the app's data directory; that path is what
            // QiMenEngine.init receives.
            String packageName = getFilesDir().getParent();
            QiMenEngine.init(this.getApplication(),this.resources, packageName);
            DesktopService.widgetManager = AppWidgetManager.getInstance(this);

            // 获取AppWidget对应的视图
            DesktopService.widgetViews = new RemoteViews(getApplication().getPackageName(), R.layout.rongqmwidget);

            // 设置背景图片的点击事件(通过此事件启动应用程序的主Activity)
            Intent wgIntent = new Intent(getApplicationContext(), Class.forName("Rong.Yi.QiMen.MainActivity"));
            // CLEAR_TOP removes activities above an existing MainActivity in its task instead of
            // stacking a new one.
            wgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, wgIntent, 0);
            DesktopService.widgetViews.setOnClickPendingIntent(R.id.wgBackImg, pendingIntent);

            // Defaults when unset: longitude 120, the Beijing string as city, the default address
            // string.
            DesktopService.longitude = sysPrefs.getFloat("JingDu", 120f);
            DesktopService.cityName = sysPrefs.getString("Shen_Name", resources.getString(R.string.cnbeijing));
            DesktopService.addressName = sysPrefs.getString("Xian_Name", resources.getString(R.string.cndefaultaddr));

            // Both limits default to 10 when the preferences are absent.
            QiMenEngine.cfgLimitA = sysPrefs.getInt("PP_FenMinute", 10);
            QiMenEngine.cfgLimitB = sysPrefs.getInt("PP_KeMinute", 10);
        }
        catch (Exception ex) {
            // Any setup failure is passed to reserved and the service keeps running with whatever
            // fields were set.
            QiMenEngine.reserved();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // 准备所需显示数据
        SimpleDateTime currTime = new SimpleDateTime();
        // The clock time is adjusted by the stored longitude; this adjusted time drives the
        // true-time line and the lunar date.
        SimpleDateTime curTrueTime = QiMenEngine.adjustForLongitude(currTime, DesktopService.longitude, DefaultOptions.useLunar);
        // The four gan-zhi pillars use this shifted value, while the lunar date below uses
        // curTrueTime itself.
        SimpleDateTime nextDayTime = QiMenEngine.shiftToNextDay(curTrueTime); // 以下传递参数注意区别
        LunarDate lunarDate = QiMenEngine.toLunar(curTrueTime);
        String strGanZhiInfo;
        int yearGanZhi = QiMenEngine.yearGanZhi(nextDayTime);
        int monthGanZhi = QiMenEngine.monthGanZhi(nextDayTime);
        int dayGanZhi = QiMenEngine.dayCode(nextDayTime);
        int timeGanZhi = QiMenEngine.ganZhiOfDate(nextDayTime);

        strGanZhiInfo = QiMenEngine.ganZhiName(yearGanZhi) + " " + QiMenEngine.ganZhiName(monthGanZhi)
                + " " + QiMenEngine.ganZhiName(dayGanZhi) + " " + QiMenEngine.ganZhiName(timeGanZhi);

        /* 旬空信息 */
        String strKongWang;

        // Kong-wang names are looked up from the same four pillar codes, in year, month, day, hour
        // order.
        strKongWang = QiMenEngine.kongWangName(resources, yearGanZhi) + " "
                + QiMenEngine.kongWangName(resources, monthGanZhi) + " " + QiMenEngine.kongWangName(resources, dayGanZhi) + " "
                + QiMenEngine.kongWangName(resources, timeGanZhi);

        /* 本月两个节气的交节时间 */
        int currMonth = currTime.getMonth();
        SimpleDateTime jieQi1Time = QiMenEngine.solarTermDate(currTime.getYear(), currMonth, 1);
        SimpleDateTime jieQi2Time = QiMenEngine.solarTermDate(currTime.getYear(), currMonth, 2);

        String jieQi1Str, jieQi2Str;
        String tmpDateFormat;

        // Month 3, day 5, hour 9, minute 7 formats as 03, month unit, 05, day unit, a space, 09,
        // hour unit, 07, minute unit.
        tmpDateFormat = "%02d%s%02d%s %02d%s%02d%s";
        jieQi1Str = String.format(tmpDateFormat, jieQi1Time.getMonth(),
                resources.getString(R.string.cnmonth), jieQi1Time.getDay(),
                resources.getString(R.string.cnday), jieQi1Time.getHour(),
                resources.getString(R.string.cnhour), jieQi1Time.getMinute(),
                resources.getString(R.string.cnminute));

        jieQi2Str = String.format(tmpDateFormat, jieQi2Time.getMonth(),
                resources.getString(R.string.cnmonth), jieQi2Time.getDay(),
                resources.getString(R.string.cnday), jieQi2Time.getHour(),
                resources.getString(R.string.cnhour), jieQi2Time.getMinute(),
                resources.getString(R.string.cnminute));

        boolean maxYears = QiMenEngine.isMaxYear();
        String noReg = resources.getString(R.string.noregver);

        DesktopService.widgetViews.setTextViewText(R.id.wgTitle, resources.getString(R.string.myqmweek) + QiMenEngine.weekName(currTime)); // 设置显示的内容
        DesktopService.widgetViews.setTextViewText(R.id.wgTitleGL, resources.getString(R.string.gonglititle) + currTime.formatChinese(resources)); // 设置显示的内容
        DesktopService.widgetViews.setTextViewText(R.id.wgTitleZS, resources.getString(R.string.zhenshititle) + curTrueTime.formatChinese(resources)); // 设置显示的内容
        // Registration gating is evaluated once per update through maxYears, and the same noReg
        // text fills every gated line.
        DesktopService.widgetViews.setTextViewText(R.id.wgTitleNL, resources.getString(R.string.nonglititle) + (maxYears ? lunarDate.formatChinese(resources) : noReg));  // 设置显示的内容
        DesktopService.widgetViews.setTextViewText(R.id.wgTitleGZ, resources.getString(R.string.gztitle) + (maxYears ? strGanZhiInfo : noReg));  // 设置显示的内容
        DesktopService.widgetViews.setTextViewText(R.id.wgTitleXK, resources.getString(R.string.xunkongtitle) + (maxYears ? strKongWang : noReg));  // 设置显示的内容
        DesktopService.widgetViews.setTextViewText(R.id.wgTitleAdd, resources.getString(R.string.address) + DesktopService.cityName + "　" + DesktopService.addressName);  // 设置显示的内容
        // Month currMonth uses names at indices 2m-2 and 2m-1; for month 3 those are 4 and 5.
        DesktopService.widgetViews.setTextViewText(R.id.wgTitleJQ1, QiMenEngine.jieQi24Names[currMonth * 2 - 2] + "：" + (maxYears ? jieQi1Str : noReg));  // 设置显示的内容
        DesktopService.widgetViews.setTextViewText(R.id.wgTitleJQ2, QiMenEngine.jieQi24Names[currMonth * 2 - 1] + "：" + (maxYears ? jieQi2Str : noReg));  // 设置显示的内容

        ComponentName componentName = new ComponentName(this, RongQMWidget.class); // needs component name of the widget
        // Updating by ComponentName applies the views to every widget instance of that provider.
        DesktopService.widgetManager.updateAppWidget(componentName, DesktopService.widgetViews); // update Widget with Remoteviews using ComponentName object

        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand again, with a null intent.
        return START_STICKY;
    }
}
