/*
 * Lets the user pick a chart time in three linked calendars: solar year/month/day/hour/minute
 * lists, lunar year/month/day/shichen lists, and sexagenary year/month/day/hour lists. It also
 * takes a chart mode, a place and a longitude, and hands the choice back to the calling activity
 * as intent extras. A change in one calendar is pushed into the others: updateFromLunar and
 * updateGanZhi set the solar lists first, then fillLunarLists rebuilds the lunar lists and, when
 * asked, updateFromDate rebuilds the sexagenary lists. The sexagenary fill methods share yearIndex
 * and dayStem, so fillMonthGanZhi, fillDayGanZhi and fillHourGanZhi must run in that order.
 * Longitude comes from a province/county table or from GPS, and the GPS listener is removed again
 * in onDestroy.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Solar list positions are offset from their real values (year - 1900, month - 1, day - 1), while
 * hour and minute positions equal their values; every method that reads or sets these lists
 * converts with the same offsets.
 */
public class SelectTimeQiJu extends Activity {

    /** 月份列表 */
    ListBox monthList;

    /** 年份列表 */
    ListBox yearList;

    /** 日期列表 */
    ListBox dayList;

    /** 時辰列表 */
    ListBox hourList;

    /** 分鐘列表 */
    ListBox minuteList;

    /** 選擇時間為現在按鈕 */
    Button selectNowButton;

    /** 農曆月份列表 */
    ListBox lunarMonthList;

    /** 農曆年份列表 */
    ListBox lunarYearList;

    /** 農曆日期列表 */
    ListBox lunarDayList;

    /** 農曆時辰列表 */
    ListBox lunarShiChenList;

    /** 干支年份列表 */
    ListBox gzYearList;

    /** 干支月份列表 */
    ListBox gzMonthList;

    /** 干支日期列表 */
    ListBox gzDayList;

    /** 干支時辰列表 */
    ListBox gzShiChenList;

    /** 奇門模式列表 */
    ListBox qiMenSelectList;

    /** 分水訣  */
    ListBox shanXiangList;
    /** 分水訣所屬局數  */
    ListBox shanXiangJuShuList;
    /** 分水訣論訣定數  */
    EditText shanXiangDuShuEdit;

    /** 時差核正  */
    CheckBox shiChaCheck;

    /** 省  */
    ListBox shenList;
    /** 縣  */
    ListBox xianList;
    /** 經度  */
    EditText jingDuEdit;

    TextView jingDuStatusText;
    Resources resources;
    LocationManager locationManager;
    /**
     * At most one listener is registered at a time: startLocationUpdates removes the old one
     * before creating a new one, and onDestroy removes it and clears the field.
     */
    GpsLocationListener gpsListener;
    Button locateButton;
    /**
     * onCreate overwrites this default with DefaultOptions.defaultAngle; OnClickOk reads the
     * longitude from the edit box, not from this field.
     */
    float jingDu = 120.0f;
    /**
     * One-slot holder passed to QiMenEngine.loadSavedNames; setJingDuFromTable reads row
     * jingDuTable[0] by county position and treats a null row as having no table.
     */
    float[][] jingDuTable = new float[1][];
    /**
     * Returned as the AutoJingDu extra; loadCities and setJingDuFromTable set it back to false
     * whenever the longitude comes from the table.
     */
    boolean autoJingDu = false; //自動獲取經度
	
    /**
     * Compared in OnClickOk with the mode chosen now, to detect a switch away from mode 10.
     */
    int qiMenMode; //進入時的奇門排盤選擇
    /**
     * Base year for sexagenary month start dates, set by updateFromDate and read by updateGanZhi
     * and fillDayGanZhi; month position 0 starts at hourDate(yearIndex, 2).
     */
    int yearIndex = 0;
    /**
     * Day code of the first entry in gzDayList, set by fillDayGanZhi; a list position added to it
     * gives that day's code, which fillHourGanZhi needs.
     */
    int dayStem = 0;
    int ganZhiYear = 0;

    /**
     * Captured when the activity object is constructed, so it keeps the object
     * MainActivity.qiMenState referred to at that moment.
     */
    QiMenChart settings = MainActivity.qiMenState;
    public Handler handler = new SelectTimeHandler(this);

    /**
     * Rebuilds the four sexagenary lists from a solar time, passed through the same shiftToNextDay
     * step that fillLunarLists uses. Any exception stops the update at that point and is handed to
     * QiMenEngine.reserved.
     */
    private void updateFromDate(SimpleDateTime nowDate) {
        try {
            SimpleDateTime timeDate = QiMenEngine.shiftToNextDay(nowDate);

            int gzy = QiMenEngine.yearGanZhi(timeDate);
            int gzm = QiMenEngine.monthGanZhi(timeDate);
            int gzd = QiMenEngine.dayCode(timeDate);
            int gzh = QiMenEngine.ganZhiOfDate(timeDate);
            gzYearList.setSelectedIndex(gzy);
            ganZhiYear = gzy;
            yearIndex = (timeDate).getYear();
            // yearIndex steps back one year when the time falls before the start of month position
            // 0 of its calendar year, so such a time still uses the previous year's month list.
            if (timeDate.isBefore(QiMenEngine.hourDate(timeDate.getYear(), 2)))
                --yearIndex;
            // fillMonthGanZhi's list begins at branch 2, so the branch index is shifted down by 2
            // modulo 12: branch 2 becomes position 0, branch 1 becomes position 11.
            gzm %= 12;
            gzm = (gzm - 2 + 12) % 12;
            // The month is filled before the day and the day before the hour, because
            // fillDayGanZhi reads the month selection and fillHourGanZhi reads the day selection
            // and dayStem.
            fillMonthGanZhi(gzm);
            if (gzd == 0) gzd = 60; // 甲子 is code 0, which fillDayGanZhi reads as "the first day"
            fillDayGanZhi(gzd);
            // The hour list starts at branch 0, so the hour's branch index is its list position.
            fillHourGanZhi(gzh % 12);
        }
        catch (Exception ex) {
            QiMenEngine.reserved();
        }
    }

    /** 取消按鈕鼠標點擊事件 */
    public void OnClickCancel(View v) {
        // Returns code -1 with the intent the activity was started with; this path touches no
        // shared settings.
        this.setResult(-1, getIntent());
        finish();
    }
    /** 確定按鈕鼠標點擊事件 */
    public void OnClickOk(View v) {
        // Collects every control into the starting intent and returns it with code 1. First,
        // leaving mode 10 resets settingsB.mode to 0, and the settingsB, settingsC and settingsD
        // objects are copied into the three panes of MainActivity.qiMenState.
        int qiMenSelect = qiMenSelectList.getSelectedIndex();
        if (qiMenMode == 10
                && qiMenSelect != 10) { //切換盤時
            QiMenChart.settingsB.mode = 0;
        }
        MainActivity.qiMenState.settingsPanA.copyFrom(QiMenChart.settingsB);
        MainActivity.qiMenState.settingsPanB.copyFrom(QiMenChart.settingsC);
        MainActivity.qiMenState.settingsPanC.copyFrom(QiMenChart.settingsD);

        Intent data = getIntent();
        // List positions become calendar values again: year = position + 1900, month and day =
        // position + 1, hour and minute = position.
        data.putExtra("TimeYear", yearList.getSelectedIndex() + 1900);
        data.putExtra("TimeMonth", monthList.getSelectedIndex() + 1);
        data.putExtra("TimeDay", dayList.getSelectedIndex() + 1);
        data.putExtra("TimeHour", hourList.getSelectedIndex());
        data.putExtra("TimeMinute", minuteList.getSelectedIndex());
        data.putExtra("QiMenSelect", qiMenSelect);
        data.putExtra("ShengName", shenList.getText());
        data.putExtra("XianName", xianList.getText());
        data.putExtra("Sheng", shenList.getSelectedIndex());
        data.putExtra("Xian", xianList.getSelectedIndex());
        data.putExtra("UseShiCha", shiChaCheck.isChecked());
        data.putExtra("AutoJingDu", autoJingDu);
        try {
            // An empty or non-numeric longitude falls back to 120.0 instead of failing the whole
            // result.
            data.putExtra("JingDu", Float.parseFloat(jingDuEdit
                    .getText().toString().trim()));
        }
        catch (Exception ex) {
            data.putExtra("JingDu", 120.0f);
        }
        SimpleDateTime nowDate = new SimpleDateTime(yearList.getSelectedIndex() + 1900,
                monthList.getSelectedIndex() + 1, dayList.getSelectedIndex() + 1,
                hourList.getSelectedIndex(), minuteList.getSelectedIndex(), 0);

        // When checkFindJuAlert returns true the activity stays open and no result is set by this
        // call.
        if (DataManager.checkFindJuAlert(this, resources, nowDate)) {
            return;
        }

        // The shan-xiang extras are added only in mode 11, the mode in which fillDateLists shows
        // those controls; SXDuShu is passed as the raw text.
        if (qiMenSelect == 11) { //排分水訣時
            data.putExtra("ShanXiang", shanXiangList.getSelectedIndex());
            data.putExtra("SXJuShu", shanXiangJuShuList.getSelectedIndex());
            data.putExtra("SXDuShu", shanXiangDuShuEdit.getText().toString());
        }

        setResult(1, data);
        finish();
    }

    /** 開始以GPS獲取經度 */
    public final void startLocationUpdates() {
        jingDuStatusText.setText(resources.getString(R.string.option_gen_taiyang__jw_text));
        // Removing the earlier listener first keeps a repeated press from leaving two listeners
        // registered.
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
        }
        gpsListener = new GpsLocationListener(this);
        // Asks for GPS fixes no more often than every 3000 ms or every 8 m of movement.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000L, 8.0f,
                gpsListener);
    }

    /** 設置所選省份的縣清單 */
    public final void loadCities(int sheng) {
        // Reloads the county list for a province position. On success the first county is selected
        // and its longitude written; when loadSavedNames returns null or throws IOException, the
        // list holds one tip string and the longitude edit keeps its text.
        autoJingDu = false;
        try {
            String[] names = QiMenEngine.loadSavedNames(sheng, jingDuTable);
            if (names != null) {
                xianList.setItems(names);
                xianList.setSelectedIndex(0);
                setJingDuFromTable(0);
            }
            else {
                String[] noData = { resources.getString(R.string.reg_no_reg_tip) };
                xianList.setItems(noData);
                xianList.setSelectedIndex(0);
            }
        }
        catch (IOException ex) {
            String[] noData = { resources.getString(R.string.reg_no_reg_tip) };
            xianList.setItems(noData);
            xianList.setSelectedIndex(0);
            QiMenEngine.reserved();
        }
    }

    /** 根據選定的年、月填充日期清單 */
    protected final void fillDays(int year, int month) {
        // Builds labels of the form number + day word + space, one per day that daysInMonth
        // reports; no selection is set here, so callers select the day afterwards.
        int daysInSelMonth = QiMenEngine.daysInMonth(year, month);
        String[] values = new String[daysInSelMonth];
        String day = resources.getString(R.string.cnday) + " ";
        for (int i = 0; i < daysInSelMonth; i++) {
            values[i] = (i + 1) + day;
        }
        dayList.setItems(values);
    }

    /** 填充日期清單 */
    protected final void fillDateLists(SimpleDateTime date) {
        // Fills every list from one solar date, then derives the lunar and sexagenary lists from
        // the solar selection through fillLunarLists(true). The solar lists must hold their
        // selections before that call reads them, and gzYearList must already have items because
        // updateFromDate selects in it.
        int max = QiMenEngine.F11();
        int lunarY = QiMenEngine.F12(date.getYear());
        int startIndexOfYear = lunarY - 1900;
        // Position 0 is 1900, matching the + 1900 used everywhere the year list is read.
        String[] values1 = new String[max - 1900 + 1];
        for (int i = 1900; i <= max; i++) {
            values1[i - 1900] = i + "";
        }
        yearList.setItems(values1);
        yearList.setSelectedIndex(startIndexOfYear);

        String[] values2 = new String[12];
        for (int i=0; i<12; ++i)
            values2[i] = resources.getString(R.string.cnmonth) + " ";
        for (int i = 0; i < 12; i++) {
            values2[i] = (i + 1) + values2[i];
        }
        monthList.setItems(values2);
        monthList.setSelectedIndex(date.getMonth() - 1);

        fillDays(date.getYear(), date.getMonth());

        dayList.setSelectedIndex(date.getDay() - 1);

        values1 = new String[24];
        for (int i = 0; i < 24; i++) {
            values1[i] = i + "　"; //全角空格
        }
        values2 = new String[60];
        for (int i = 0; i < 60; i++) {
            values2[i] = i + "　"; //全角空格
        }
        hourList.setItems(values1);
        hourList.setSelectedIndex(date.getHour());
        minuteList.setItems(values2);
        minuteList.setSelectedIndex(date.getMinute());

        //設定農曆曆法年份
        values1 = new String[max - 1899 + 1];
        for (int i = 1899; i <= max; i++) {
            values1[i - 1899] = i + "";
        }
        lunarYearList.setItems(values1);
        //設定農曆曆法時辰
        lunarShiChenList.setItems(resources.getStringArray(R.array.arrayShiChen));
        fillLunarLists(true);
        //設定奇門排盤方法
        qiMenSelectList.setItems(resources.getStringArray(R.array.qimenSelect));
        qiMenSelectList.setSelectedIndex(settings.settingsFlags.year);
        //排分水訣
        shanXiangList.setItems(QiMenChart.fenShui24Names);
        shanXiangList.setSelectedIndex(settings.settingsRoot.hour);
        // The ju-shu names depend on the chosen shan xiang, so this list is rebuilt from
        // shanXiangJuShuNames[shan-xiang position], as setShanXiangFromDuShu also does.
        shanXiangJuShuList.setItems(QiMenChart.shanXiangJuShuNames[settings.settingsRoot.hour]);
        shanXiangJuShuList.setSelectedIndex(settings.settingsRoot.minute);
        // Locale.US keeps a dot as the decimal separator, so Float.parseFloat in
        // setShanXiangFromDuShu can read the text back.
        shanXiangDuShuEdit.setText(String.format(Locale.US, "%.1f", settings.settingsRoot.longitude));
        if (settings.settingsFlags.year == 11) {
            setShanXiangVisible(true);
        }
        else {
            setShanXiangVisible(false);
        }
    }

    /** 根據輸入的度數反推山向及局數 */
    public final void setShanXiangFromDuShu(String text) {
        try {
            // Maps a bearing in degrees to shan-xiang and ju-shu positions: counting starts at
            // 337.5, each shan xiang spans 15 degrees and each ju shu 5. Example: 0 gives offset
            // 22.5, shan xiang 1, ju shu (22.5 - 15) / 5 = 1; 350 gives offset 12.5, shan xiang 0,
            // ju shu 2. Empty text is ignored and unparsable text is caught.
            if (text.length() > 0) {
                float duShu = Float.parseFloat(text);
                // Values below 337.5 are moved up by 360, so for inputs from 0 upward the offset
                // is never negative.
                float offset = (duShu < 337.5 ? duShu + 360.0f : duShu) - 337.5f;
                int shanXiang = (int) (offset / 15.0f);
                int juShu = (int) ((offset - shanXiang * 15) / 5.0f);
                shanXiangList.setSelectedIndex(shanXiang);
                shanXiangJuShuList.setItems(QiMenChart.shanXiangJuShuNames[shanXiang]);
                shanXiangJuShuList.setSelectedIndex(juShu);
            }
        }
        catch (Exception ex) {
            QiMenEngine.reserved();
        }
    }

    /** 填充農曆日期清單 */
    protected final void fillLunarDays(int month) {
        // month is a position in lunarMonthList, which has 13 entries when leapMonth is positive.
        // Example with leapMonth 4: position 4 is the leap slot and takes its length from F04;
        // position 5 becomes month 6, is moved back to 5 and is passed to F05.
        LunarDate date = new LunarDate();
        date.year = lunarYearList.getSelectedIndex() + 1899;
        date.month = month + 1; //傳入的month已減1，所以+1
        int leapMonth = QiMenEngine.F03(date.year);

        int days;
        if (leapMonth > 0 && date.month - 1 == leapMonth) {
            days = QiMenEngine.F04(date.year);
        }
        else {
            if (leapMonth > 0 && date.month - 1 > leapMonth) {
                --date.month;
            }
            days = QiMenEngine.F05(date.year, date.month);
        }

        String[] values2 = new String[days];
        for (int i = 0; i < days; i++) {
            values2[i] = QiMenEngine.lunarDayNames[i];
        }
        lunarDayList.setItems(values2);
        lunarDayList.setSelectedIndex(0);
        // The day resets to the first entry, and the solar and sexagenary lists follow through
        // updateFromLunar(0).
        updateFromLunar(0);
    }

    /** 填充農曆月份清單 */
    protected final void fillLunarMonths(int year) {
        // When F03 returns a positive leapMonth the list has 13 names: positions below leapMonth
        // keep their names, position leapMonth is the run prefix plus the name at leapMonth - 1,
        // and later positions use the name one lower. Example leapMonth 4: positions 0 to 3 are
        // months 1 to 4, position 4 is the leap 4th month, position 5 is month 5.
        LunarDate date = new LunarDate();
        date.year = year;
        int leapMonth = QiMenEngine.F03(date.year);
        if (leapMonth > 0) {
            String[] values2 = new String[13];
            for (int i=0; i<leapMonth; ++i) {
                values2[i] = QiMenEngine.lunarMonthNames[i];
            }
            values2[leapMonth] = resources.getString(R.string.run) +
                    QiMenEngine.lunarMonthNames[leapMonth - 1];
            for (int i=leapMonth + 1; i<13; ++i) {
                values2[i] = QiMenEngine.lunarMonthNames[i - 1];
            }
            lunarMonthList.setItems(values2);
        }
        else {
            String[] values2 = new String[12];
            for (int i=0; i<12; ++i) {
                values2[i] = QiMenEngine.lunarMonthNames[i];
            }
            lunarMonthList.setItems(values2);
        }
        // A new lunar year resets month and day to their first entries, and the other calendars
        // follow through fillLunarDays(0).
        lunarMonthList.setSelectedIndex(0);
        lunarDayList.setSelectedIndex(0);
        fillLunarDays(0);
    }

    /** 根據選定的農曆日期更新公曆及干支 */
    protected final void updateFromLunar(int day) {
        // Converts the selected lunar date to solar, then refreshes the solar and sexagenary
        // lists. Month positions map as in fillLunarDays, but the leap slot also sets leap: with
        // leapMonth 4, position 4 becomes month 4 leap and position 5 becomes month 5.
        LunarDate date = new LunarDate();
        date.year = lunarYearList.getSelectedIndex() + 1899;
        date.month = lunarMonthList.getSelectedIndex() + 1;
        date.day = day + 1;
        date.leap = false;
        int leapMonth = QiMenEngine.F03(date.year);
        if (leapMonth > 0 && date.month - 1 == leapMonth) {
            date.leap = true;
        }
        if (leapMonth > 0 && date.month - 1 >= leapMonth) {
            --date.month;
        }

        SimpleDateTime sd = QiMenEngine.lunarToSolar(date);
        // fillDays runs before the day is selected, so the day list already has the new solar
        // month's length.
        fillDays(sd.getYear(), sd.getMonth());
        yearList.setSelectedIndex(sd.getYear() - 1900);
        monthList.setSelectedIndex(sd.getMonth() - 1);
        dayList.setSelectedIndex(sd.getDay() - 1);
        // Hour and minute keep their current solar selections; the lunar shichen list is not read
        // here.
        SimpleDateTime cdt = new SimpleDateTime(yearList.getSelectedIndex() + 1900,
                monthList.getSelectedIndex() + 1,
                dayList.getSelectedIndex() + 1,
                hourList.getSelectedIndex(),
                minuteList.getSelectedIndex(), 0);
        updateFromDate(cdt);
    }

    /** 更新農曆日期清單 */
    protected final void fillLunarLists(boolean ganzhi) {
        // Derives the lunar lists from the current solar selection. With ganzhi false the
        // sexagenary lists are left untouched, which updateGanZhi relies on so that the sexagenary
        // choice it started from survives.
        SimpleDateTime cdt = new SimpleDateTime(yearList.getSelectedIndex() + 1900,
                monthList.getSelectedIndex() + 1,
                dayList.getSelectedIndex() + 1,
                hourList.getSelectedIndex(),
                minuteList.getSelectedIndex(), 0);
        //農曆切換的時辰為后一個時辰
        SimpleDateTime lunarTime = QiMenEngine.shiftToNextDay(cdt);

        LunarDate date;
        date = QiMenEngine.toLunar(lunarTime);
        lunarYearList.setSelectedIndex(date.year - 1899);

        int leapMonth = QiMenEngine.F03(date.year);
        if (leapMonth > 0) {
            String[] values2 = new String[13];
            for (int i=0; i<leapMonth; ++i) {
                values2[i] = QiMenEngine.lunarMonthNames[i];
            }
            values2[leapMonth] = resources.getString(R.string.run) +
                    QiMenEngine.lunarMonthNames[leapMonth - 1];
            for (int i=leapMonth + 1; i<13; ++i) {
                values2[i] = QiMenEngine.lunarMonthNames[i - 1];
            }
            lunarMonthList.setItems(values2);
        }
        else {
            String[] values2 = new String[12];
            for (int i=0; i<12; ++i) {
                values2[i] = QiMenEngine.lunarMonthNames[i];
            }
            lunarMonthList.setItems(values2);
        }
        // Selection inverts the layout of the 13-entry list: a leap month or any month after
        // leapMonth sits one position higher. Example leapMonth 4: the leap 4th month selects
        // position 4, month 5 selects 5, month 3 selects 2.
        if (leapMonth > 0) {
            if (date.leap  && date.month == leapMonth) {
                lunarMonthList.setSelectedIndex(date.month);
            }
            else if (date.month > leapMonth) {
                lunarMonthList.setSelectedIndex(date.month);
            }
            else {
                lunarMonthList.setSelectedIndex(date.month - 1);
            }
        }
        else {
            lunarMonthList.setSelectedIndex(date.month - 1);
        }

        int days;
        if (date.leap) {
            days = QiMenEngine.F04(date.year);
        }
        else {
            days = QiMenEngine.F05(date.year, date.month);
        }
        
        String[] values2 = new String[days];
        for (int i = 0; i < days; i++) {
            values2[i] = QiMenEngine.lunarDayNames[i];
        }
        lunarDayList.setItems(values2);
        //由公曆曆法轉換
        lunarDayList.setSelectedIndex(date.day - 1);
        // Hour h of the shifted time maps to shichen (h + 1) / 2 mod 12: hours 23 and 0 give 0,
        // hours 1 and 2 give 1, hour 3 gives 2.
        lunarShiChenList.setSelectedIndex((lunarTime.getHour() + 1) / 2 % 12);
        
        if (ganzhi) {
            updateFromDate(cdt);
        }
    }

    /** 公曆更新 */
    protected final void refreshSolarDay() {
        // Recomputes everything from the sexagenary lists; no solar control is read.
        updateGanZhi();
    }

    /** 更新干支日期清單 */
    protected final void resetToDefaults() {
        //要设置时辰，必须先设置日期，无日期无时辰
        fillDayGanZhi(0);
        fillHourGanZhi(0);
        updateGanZhi(); //根據日期干支，更新公曆，農曆日期、時辰
    }

    /** 時辰更新 */
    protected final void refreshHourGanZhi() {
        // Rebuilds the hour list for the chosen day and selects its first entry, then recomputes
        // the dates.
        fillHourGanZhi(0);
        updateGanZhi();
    }

    /** 根據干支日期、時辰，更新公曆、農曆日期、時辰 */
    protected final void updateGanZhi() {
        //取干支年月
        int yearGZ = yearIndex;
        // Rebuilds the solar date from the sexagenary choice: month position m starts at
        // hourDate(yearIndex, 2m + 2), the day position is added to that start as whole days, and
        // hour position p becomes solar hour 2p. Example: month position 11 gives 24, which rolls
        // over to value 0 of yearIndex + 1.
        int monthGZ = gzMonthList.getSelectedIndex();
        //取干支日
        int dayGZ = gzDayList.getSelectedIndex();
        //取干支時辰
        int hourGZ = gzShiChenList.getSelectedIndex();
        //干支月的開始時間
        monthGZ = monthGZ * 2 + 2;
        if (monthGZ >= 24) {
            ++yearGZ;
            monthGZ = 0;
        }
        SimpleDateTime sd = QiMenEngine.hourDate(yearGZ, monthGZ);
        //23點後開始時順延一天
        dayGZ += (sd.getHour() >= 23) ? 1 : 0;
        // Keeps day position 0 on the date fillDayGanZhi used for its first code, which it took
        // after shiftToNextDay.
        sd.addDays(dayGZ);

        fillDays(sd.getYear(), sd.getMonth());
        yearList.setSelectedIndex(sd.getYear() - 1900);
        monthList.setSelectedIndex(sd.getMonth() - 1);
        dayList.setSelectedIndex(sd.getDay() - 1);
        // Example: hour position 1 gives 02:00; the minute is copied from the month start time.
        hourList.setSelectedIndex(hourGZ * 2);
        minuteList.setSelectedIndex(sd.getMinute());
        lunarShiChenList.setSelectedIndex(hourGZ);
        // false keeps fillLunarLists from calling updateFromDate, which would rebuild the
        // sexagenary lists just chosen.
        fillLunarLists(false);
    }

    /** 填充干支月份清單 */
    protected final void fillMonthGanZhi(int selected) {
        // Builds the 12 month labels for the selected sexagenary year. The year position mod 10
        // picks a starting value, with positions five apart sharing one;
        // branchDistance(startMonthInYear, 2) gives the index for position 0, each later position
        // adds 1, and labels use index mod 10 for the stem and index mod 12 for the branch.
        int startMonthInYear = 0;
        switch (gzYearList.getSelectedIndex() % 10) {
        case 0:
        case 5:
            startMonthInYear = 2;
            break;
        case 1:
        case 6:
            startMonthInYear = 4;
            break;
        case 2:
        case 7:
            startMonthInYear = 6;
            break;
        case 3:
        case 8:
            startMonthInYear = 8;
            break;
        case 4:
        case 9:
            startMonthInYear = 0;
            break;
        }
        int start = QiMenEngine.branchDistance(startMonthInYear, 2);
        String[] values2 = new String[12];
        for (int i = 0; i < 12; i++) {
            values2[i] = String.format("%s%s", QiMenEngine.stemNames[start % 10],
                    QiMenEngine.branchNames[start % 12]);
            ++start;
        }
        gzMonthList.setItems(values2);
        // Non-positive selections fall back to position 0.
        if (selected > 0) {
            gzMonthList.setSelectedIndex(selected);
        }
        else {
            gzMonthList.setSelectedIndex(0);
        }
    }

    /** 填充干支日期清單 */
    protected final void fillDayGanZhi(int selected) {
        //取干支月開始時間
        int yearGZ = yearIndex;
        // Lists every day from the start of the selected sexagenary month through the start of the
        // next one, giving delta + 1 entries, where delta is the day count between the two starts.
        // Position 0 is dayCode of the start after shiftToNextDay, and position i is that code
        // plus i.
        int monthGZ = gzMonthList.getSelectedIndex() * 2 + 2;
        if (monthGZ >= 24) {
            ++yearGZ;
            monthGZ = 0;
        }
        SimpleDateTime sd = QiMenEngine.hourDate(yearGZ, monthGZ);
        SimpleDateTime cdt = QiMenEngine.shiftToNextDay(sd);
        //計算該干支月的日數
        monthGZ += 2;
        // The next start uses the same rollover: value 22 becomes 24 and wraps to 0 of the
        // following year.
        if (monthGZ >= 24) {
            ++yearGZ;
            monthGZ = 0;
        }
        SimpleDateTime nextStart = QiMenEngine.hourDate(yearGZ, monthGZ);
        int delta = (int) nextStart.durationSince(sd).days;

        String[] values2 = new String[delta + 1];
        int d0 = QiMenEngine.dayCode(cdt);
        // Kept so fillHourGanZhi can turn a day position back into a day code.
        dayStem = d0;
        for (int i=0; i<values2.length; ++i) {
            int d = i + d0;
            values2[i] = String.format("%s%s", QiMenEngine.stemNames[d % 10],
                    QiMenEngine.branchNames[d % 12]);
        }
        gzDayList.setItems(values2);
        if (selected > 0) {
            // A day code becomes a position by subtracting d0 modulo 60; e.g. code 3 with d0 = 58
            // gives position 5.
            gzDayList.setSelectedIndex((selected + 60 - d0) % 60);//補齊60甲子
        }
        else {
            gzDayList.setSelectedIndex(0);
        }
    }

    /** 填充干支時辰清單 */
    protected final void fillHourGanZhi(int selected) {
        int startHoureInDay = 0;
        // day is the code of the selected day, so this must run after fillDayGanZhi has set
        // dayStem and the day list. Its value mod 10 picks the starting value, with values five
        // apart sharing one, and the 12 labels run from the index branchDistance gives for branch
        // 0.
        int day = gzDayList.getSelectedIndex() + dayStem;
        //依日干取子時天干
        switch (day % 10) {
        case 0:
        case 5:
            startHoureInDay = 0;
            break;
        case 1:
        case 6:
            startHoureInDay = 2;
            break;
        case 2:
        case 7:
            startHoureInDay = 4;
            break;
        case 3:
        case 8:
            startHoureInDay = 6;
            break;
        case 4:
        case 9:
            startHoureInDay = 8;
            break;
        }
        int start = QiMenEngine.branchDistance(startHoureInDay, 0);
        String[] values2 = new String[12];
        for (int i = 0; i < 12; i++) {
            values2[i] = String.format("%s%s", QiMenEngine.stemNames[start % 10],
                    QiMenEngine.branchNames[start % 12]);
            ++start;
        }
        gzShiChenList.setItems(values2);
        // selected is used as a position directly, without the non-positive guard the month and
        // day fills apply.
        gzShiChenList.setSelectedIndex(selected);
    }

    /**
     * 選擇干支年份對應的公曆年份，候選年份相隔60年
     */
    protected final void showGanZhiYearDialog() {
        // Offers up to four solar years 60 years apart for the selected sexagenary year. Example:
        // position 0 gives 1924, 1984, 2044 and 2104, and 2104 is dropped by the 2101 limit;
        // position 40 gives 1904, 1964, 2024 and 2084.
        int nowZ = gzYearList.getSelectedIndex();
        int[] years = new int[4];
        years[0] = nowZ + 24 + 1900;
        if (nowZ >= 36) {
            years[0] = (nowZ - 36) + 1900;
        }
        for (int i = 1; i < years.length; i++) {
            int y = years[i - 1] + 60;
            years[i] = y;
        }
        ArrayList<String> display = new ArrayList<String>();
        for (int i = 0; i < years.length; ++i) {
            // Years only grow along the array, so the filter can drop entries only from the end;
            // dialog item i still matches years[i], and the click listener receives the full
            // array.
            if (years[i] < 2101) {
                display.add(String.format("%d", years[i]));
            }
        }
        String[] items = display.toArray(new String[0]);
        AlertDialog.Builder dia = new AlertDialog.Builder(this);
        dia.setTitle(R.string.gzyearselect);
        dia.setItems(items, new DateOptionClickListener(this, years));
        dia.setOnCancelListener(new DialogCancelListener(this));
        Dialog dialog = dia.create();
        dialog.show();
    }

    /** 设定经度 */
    public final void setJingDuFromTable(int idx) {
        // Writes the county's longitude with two decimals under Locale.US so OnClickOk's
        // Float.parseFloat can read it; without a table row it writes 120.0, the same fallback
        // OnClickOk uses.
        autoJingDu = false;
        if (jingDuTable[0] != null) {
            jingDuEdit.setText(String.format(Locale.US, "%.2f", jingDuTable[0][idx]));
        }
        else {
            jingDuEdit.setText("120.0");
        }
    }

    /** 设定分水訣控件是否显示 */
    public final void setShanXiangVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also removes the title and the box from the layout.
        final int vis = visible ? View.VISIBLE : View.GONE;
        TextView tv = (TextView)findViewById(R.id.tvShanXiangTitle);
        tv.setVisibility(vis);
        LinearLayout boxShanXiang = (LinearLayout)findViewById(R.id.boxShanXiangx);
        boxShanXiang.setVisibility(vis);
    }

    /** 根據當前組件內容重新計算山向，寫入分水訣論斷定數控件*/
    public final void updateJingDu() {
        // Inverse of setShanXiangFromDuShu: 337.5 + 15 per shan xiang + 5 per ju shu + 2.5, the
        // middle of the chosen 5-degree band. Example: positions 0, 0 give 340.0; 2, 0 give 370,
        // wrapped to 10.0; 1, 1 give exactly 360, which is not wrapped.
        float value =
        shanXiangList.getSelectedIndex() * 15 +
        shanXiangJuShuList.getSelectedIndex() * 5 + 15.0f / 6 +
        337.5f;
        if (value > 360.0f) {
        	value -= 360;
        }
        shanXiangDuShuEdit.setText(String.format(Locale.US, "%.1f", value));
    }

    @Override
    protected void onDestroy() {
        // Stops GPS updates so the location manager no longer calls a listener built with this
        // activity after it is gone.
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
            gpsListener = null;
        }
        super.onDestroy();
    }

    /** 第一执行 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Finds every control, fills the lists from MainActivity.qiMenState.solarTime, loads
        // counties for the province index in settingsFlags.month, applies DefaultOptions, and
        // attaches most list listeners last.
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selecttime);

        resources = MainActivity.resources;
        qiMenMode = settings.settingsFlags.year;
        SimpleDateTime solarTime = MainActivity.qiMenState.solarTime;

        yearList = (ListBox) findViewById(R.id.listboxYear);
        monthList = (ListBox) findViewById(R.id.listboxMonth);
        dayList = (ListBox) findViewById(R.id.listboxDay);
        hourList = (ListBox) findViewById(R.id.listboxHour);
        minuteList = (ListBox) findViewById(R.id.listboxMinute);
        selectNowButton = (Button) findViewById(R.id.selectTimeCur);
        lunarYearList = (ListBox) findViewById(R.id.listboxLunarYear);
        lunarMonthList = (ListBox) findViewById(R.id.listboxLunarMonth);
        lunarDayList = (ListBox) findViewById(R.id.listboxLunarDay);
        lunarShiChenList = (ListBox) findViewById(R.id.listboxLunarShiChen);
        gzYearList = (ListBox) findViewById(R.id.listboxGZYear);
        gzMonthList = (ListBox) findViewById(R.id.listboxGZMonth);
        gzDayList = (ListBox) findViewById(R.id.listboxGZDay);
        gzShiChenList = (ListBox) findViewById(R.id.listboxGZShiChen);
        qiMenSelectList = (ListBox) findViewById(R.id.listboxQiMenSelect);
        shanXiangList = (ListBox) findViewById(R.id.listboxShanXiangSelect);
        shanXiangJuShuList = (ListBox) findViewById(R.id.listboxShanXiangJuShu);
        shanXiangDuShuEdit = (EditText)findViewById(R.id.editShanXiangDuShu);
        shiChaCheck = (CheckBox) findViewById(R.id.chkShiCha);

        shenList = (ListBox) findViewById(R.id.spinnerShen);
        xianList = (ListBox) findViewById(R.id.spinnerXian);

        jingDuEdit = (EditText) findViewById(R.id.textJingDu);
        jingDuStatusText = (TextView) findViewById(R.id.tvJingDuStatus);
        locateButton = (Button) findViewById(R.id.btnJW);
        locateButton.setOnClickListener(new ResetButtonClickListener(this));

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // The 60 year labels must exist before fillDateLists, because updateFromDate selects in
        // gzYearList and fillMonthGanZhi reads that selection.
        String[] values = new String[60];
        for (int i = 0; i < 60; i++) {
            values[i] = String.format("%s%s", QiMenEngine.stemNames[i % 10],
                    QiMenEngine.branchNames[i % 12]);
        }
        gzYearList.setItems(values);
        fillDateLists(solarTime);

        shenList.setItems(DefaultOptions.chinaCities);
        // The province position comes from DefaultOptions, while the county names below are loaded
        // for settingsFlags.month and the county position comes from DefaultOptions.endIndex.
        shenList.setSelectedIndex(DefaultOptions.startIndex);
        shenList.setListener(new SelectIndexListener(this));
        xianList.setListener(new SelectItemListener(this));
        try {
            //初期化
            String[] xianValues = QiMenEngine.loadSavedNames(
                    MainActivity.qiMenState.settingsFlags.month, jingDuTable);
            if (xianValues != null) {
                xianList.setItems(xianValues);
                xianList.setSelectedIndex(DefaultOptions.endIndex);
            }
            else {
                String[] noData = { resources.getString(R.string.reg_no_reg_tip) };
                xianList.setItems(noData);
                xianList.setSelectedIndex(0);
            }
        }
        catch (IOException ex) {
            String[] noData = { resources.getString(R.string.reg_no_reg_tip) };
            xianList.setItems(noData);
            xianList.setSelectedIndex(0);
            QiMenEngine.reserved();
        }
        //經緯度初期設定
        jingDuEdit.setText("" + DefaultOptions.defaultAngle);
        jingDu = DefaultOptions.defaultAngle;
        //時差核正初期化
        shiChaCheck.setChecked(DefaultOptions.useLunar);

        //注册版最大年份未注册提示
        if (QiMenEngine.isMaxYear() &&
            QiMenEngine.getRegInfo().mode == 1) {
            // The tip text is set only when both engine checks hold; otherwise the view is hidden
            // with GONE.
            TextView selectRegMonthTip = (TextView) findViewById(R.id.selectMonthTip);
            selectRegMonthTip.setText(resources.getString(R.string.selectRegMonthTip));
        }
        else {
            TextView selectRegMonthTip = (TextView) findViewById(R.id.selectMonthTip);
            selectRegMonthTip.setVisibility(View.GONE);
        }

        // Each list gets its own listener object built with this activity, attached once all
        // initial items and selections are in place.
        yearList.setListener(new YearSelectListener4(this));
        monthList.setListener(new MonthSelectListener2(this));
        dayList.setListener(new CancelPickListener(this));
        hourList.setListener(new HourPickListener(this));
        minuteList.setListener(new MinutePickListener(this));
        lunarYearList.setListener(new BirthYearListener(this));
        lunarMonthList.setListener(new BirthDayListener(this));
        lunarDayList.setListener(new SelectTimeItemListener(this));
        lunarShiChenList.setListener(new SelectHourListener(this));
        gzYearList.setListener(new ConfirmTimeListener(this));
        gzMonthList.setListener(new CancelTimeListener(this));
        gzDayList.setListener(new ResetTimeListener(this));
        gzShiChenList.setListener(new ClearListener(this));
        qiMenSelectList.setListener(new OnQiMenSelectedListener(this));
        shanXiangList.setListener(new QiJuSelectListener(this));
        shanXiangJuShuList.setListener(new RefreshListener(this));
        shanXiangDuShuEdit.addTextChangedListener(new SearchTextWatcher(this));
        selectNowButton.setOnClickListener(new NewTimeClickListener(this));
    }
}
