/*
 * Shows one month as a grid of day cells in one of three reckonings: a Gregorian month, a lunar
 * month, or a month that runs from one solar term to the day before the next month's first term. A
 * loader (loadByType, loadForMode, loadYearMonth, populateMonths or setViewMode) works out the
 * start date, its weekday, its sixty-cycle day index and the day count. It passes them to
 * updateDisplay, which writes the term labels, clears items and calls fillGrid to append one
 * CalendarViewHolder per cell before notifying the adapter. Year, month and hour spinners hold the
 * selection, the year as an index from 1900 and the hour as a two-hour branch slot. navigate moves
 * the selection by month or year, checks the target with DataManager and redraws, while
 * handleDateAction turns the selection into a date and either returns it in the "DateTime" extra
 * or opens QMAlarm with it.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners attached in setupViews and onCreate are constructed with this activity. The public
 * methods read the current spinner selections together with the mode and calendarType fields
 * rather than taking a full date.
 */
public class WnlCalendar extends Activity {
    /**
     * Current time, captured once in onCreate. fillGrid compares each cell's Gregorian date with
     * it to draw the bordered today cell, so it does not follow the clock while the screen stays
     * open.
     */
    SimpleDateTime today;
    /**
     * Date the calendar opens on, taken from MainActivity.qiMenState.solarTime. setupViews uses
     * its year, month and hour for the initial spinner selections and for the first Gregorian
     * month drawn.
     */
    SimpleDateTime baseDate;

    Resources resources;
    GridViewTouch gridView;
    ListBox yearList;
    ListBox monthList;
    ListBox hourList;
    Button currentButton;
    private RadioGroup radioGroup;
    Button returnButton;
    TextView jieqiTopText;
    TextView jieqiBottomText;
    /**
     * Dates of the two solar terms of the Gregorian month fillGrid is filling. updateDisplay sets
     * them for the start month, and fillGrid replaces them each time its walk crosses into the
     * next month, so after a draw they describe the last month the grid reached.
     */
    SimpleDateTime jieqiDate1;
    SimpleDateTime jieqiDate2;
    GridAdapter adapter;
    /**
     * In loadByType and loadForMode, modeYear draws a Gregorian month, modeMonth a lunar month and
     * modeWeek a month bounded by solar terms. modeDay has no drawing branch there, and in
     * handleDateAction it keeps the date built before the switch.
     */
    final int modeYear = 0;
    final int modeMonth = 1;
    final int modeWeek = 2;
    final int modeDay = 3;
    /**
     * Starts at modeYear, so navigation redraws Gregorian months until the mode is changed.
     */
    int mode = modeYear;
    /**
     * monthDays and dayIndex keep the last day count and the last number of leading blank cells
     * passed to updateDisplay.
     */
    int monthDays;
    int dayIndex;
    /**
     * Passed as the first TimeSpan argument when handleDateAction and the date-calculation dialog
     * offset the chosen date.
     */
    int hour;

    boolean enabled = true;
    Activity activity = this;
    /**
     * Cells of the grid in display order: leading blanks, then the days, then trailing blanks. It
     * is created in onCreate before setupViews draws for the first time, and updateDisplay empties
     * it before each fill.
     */
    List items = null;
    ContextMenuPopup contextMenu;
    /**
     * Picks the conversion setViewMode applies. 1 reads the month selection through the lunar
     * calendar, 2 through the first solar term of the following month, and any other value keeps
     * it Gregorian. loadYearMonth also tests for 2.
     */
    int calendarType = 0;

    /**
     * Binds and styles the spinners and buttons, fills the year, month and hour lists from
     * baseDate and draws the first Gregorian month. It reads resources, baseDate, items, adapter
     * and the term text views, so onCreate must set all of them before calling it.
     */
    private void setupViews() {
        yearList = (ListBox) findViewById(R.id.spWnlYear);
        monthList = (ListBox) findViewById(R.id.spWnlMonth);
        hourList = (ListBox) findViewById(R.id.spWnlHour);
        currentButton = (Button) findViewById(R.id.btnWnlCur);
        radioGroup = (RadioGroup) findViewById(R.id.glnlGroup);
        returnButton = (Button) findViewById(R.id.btnWnlReturn);
        //根据模式的切换，决定下拉列表框的显示风格
        if (MainActivity.dayMode) {
            // A true MainActivity.dayMode selects the night drawables and colours here and in
            // fillGrid, and false selects the day ones.
            yearList.applyNightStyle();
            monthList.applyNightStyle();
            hourList.applyNightStyle();
            currentButton.setBackgroundResource(R.drawable.click_button_night);
            returnButton.setBackgroundResource(R.drawable.click_button_night);
            radioGroup.setBackgroundResource(R.drawable.group_border_night);
            currentButton.setTextColor(resources.getColor(R.color.night_txtcolor));
            returnButton.setTextColor(resources.getColor(R.color.night_txtcolor));
            ((RadioButton) findViewById(R.id.radioWnlGL)).setTextColor(resources.getColor(R.color.night_txtcolor));
            ((RadioButton) findViewById(R.id.radioWnlNL)).setTextColor(resources.getColor(R.color.night_txtcolor));
            ((RadioButton) findViewById(R.id.radioWnlGZL)).setTextColor(resources.getColor(R.color.night_txtcolor));
        } else {
            yearList.applyDayStyle();
            monthList.applyDayStyle();
            hourList.applyDayStyle();
            currentButton.setBackgroundResource(R.drawable.click_button);
            returnButton.setBackgroundResource(R.drawable.click_button);
            radioGroup.setBackgroundResource(R.drawable.group_border);
            currentButton.setTextColor(resources.getColor(R.color.day_txtcolor));
            returnButton.setTextColor(resources.getColor(R.color.day_txtcolor));
            ((RadioButton) findViewById(R.id.radioWnlGL)).setTextColor(resources.getColor(R.color.day_txtcolor));
            ((RadioButton) findViewById(R.id.radioWnlNL)).setTextColor(resources.getColor(R.color.day_txtcolor));
            ((RadioButton) findViewById(R.id.radioWnlGZL)).setTextColor(resources.getColor(R.color.day_txtcolor));
        }

        // Year entries run from 1900 through the year F11 returns, inclusive, so list index and
        // year differ by 1900 everywhere in this class. For example, 2024 is index 124.
        int mx = QiMenEngine.F11();
        String[] ss = new String[mx - 1900 + 1];
        for (int i = 1900; i <= mx; i++)
            ss[i - 1900] = "" + i;
        yearList.setItems(ss);
        yearList.setSelectedIndex(baseDate.getYear() - 1900);
        ss = new String[12];
        String mm = resources.getString(R.string.cnmonth) + " ";
        String hh = resources.getString(R.string.cnhour);
        // Month labels are 1 to 12 followed by the month word. Hour labels are the twelve branch
        // names followed by the hour word, and index i of the hour list stands for hour i*2.
        String[] hs = new String[12];
        for (int i = 0; i < 12; i++) {
            hs[i] = QiMenEngine.branchNames[i] + hh;
            ss[i] = (i + 1) + mm;
        }
        monthList.setItems(ss);
        monthList.setSelectedIndex(baseDate.getMonth() - 1);
        hourList.setItems(hs);
        // The 24 hours map onto 12 two-hour branch slots. Hour 13 gives index 7, and index*2 later
        // turns it back into hour 14.
        hourList.setSelectedIndex((baseDate.getHour() + 1) / 2 % 12);

        // The first draw uses mode 0 (modeYear), the Gregorian view, whatever calendarType holds.
        loadByType(baseDate.getYear(), baseDate.getMonth(), 0);
        yearList.setListener(new YearSelectedListener(this));
        monthList.setListener(new MonthSelectedListener(this));
        //刷新显示当前时间
        currentButton.setOnClickListener(new CalendarTodayClickListener(this));
        //选择后返回
        returnButton.setOnClickListener(new CalendarConfirmClickListener(this));
        //切换显示模式
        radioGroup.check(R.id.radioWnlGL);
        radioGroup.setOnCheckedChangeListener(new CalendarModeChangeListener(this));
    }

    /**
     * Draws the lunar month that contains the Gregorian month y, m. When calendarType is 2 it
     * draws the lunar month containing the first solar term of the following Gregorian month
     * instead. The year spinner and month list switch to lunar values, so afterwards their indexes
     * refer to lunar months.
     */
    private void loadYearMonth(int y, int m) {
        SimpleDateTime t2 = new SimpleDateTime(y, m);
        //干支历下，以下个月的第一个节气为起点
        if (calendarType == 2) {//二十四节气
            // December rolls over to January of the next year, so y, m = 2023, 12 looks up the
            // first term of 2024, 1.
            if (m == 12) {
                m = 1;
                y++;
            } else {
                m++;
            }
            t2 = QiMenEngine.solarTermDate(y, m, 1);
        }
        //转农历显示
        LunarDate ln = QiMenEngine.toLunar(t2);
        yearList.setSelectedIndex(ln.year - 1900);
        int lm = QiMenEngine.F03(ln.year);//农历里的闰月
        // With a positive F03 result lm the list has 13 entries: months 1 to lm at indexes 0 to
        // lm-1, the leap copy of month lm at index lm, and months lm+1 to 12 at indexes lm+1 to
        // 12. With lm = 4, index 4 is the leap fourth month and index 5 is the fifth month.
        if (lm > 0) { //闰月情况，重新显得月份
            String[] ss = new String[13];
            int i = 0;
            while (i < lm) {
                ss[i] = QiMenEngine.lunarMonthNames[i];
                i++;
            }
            ss[lm] = resources.getString(R.string.run) + QiMenEngine.lunarMonthNames[lm - 1];
            int j = lm + 1;
            while (j < 13) {
                ss[j] = QiMenEngine.lunarMonthNames[j - 1];
                j++;
            }
            monthList.setItems(ss);
            // Selection follows the same layout. A leap date goes to index lm, a later month sits
            // at index month because of the inserted entry, and an earlier or equal month sits at
            // month-1. With lm = 4, month 6 selects index 6 and month 3 selects index 2.
            if (ln.leap)
                monthList.setSelectedIndex(lm);
            else {
                if (ln.month > lm)
                    monthList.setSelectedIndex(ln.month);
                else
                    monthList.setSelectedIndex(ln.month - 1);
            }
        } else {
            String[] ss = new String[12];
            for (int i = 0; i < 12; i++)
                ss[i] = QiMenEngine.lunarMonthNames[i];
            monthList.setItems(ss);
            monthList.setSelectedIndex(ln.month - 1);
        }
        //利用返回的农历月份构造农历，获取该农历月份开始时是公历的几号
        LunarDate lln = new LunarDate(ln.year, ln.month, ln.leap);
        SimpleDateTime bDate = QiMenEngine.lunarToSolar(lln);
        int wd = QiMenEngine.weekdayOf(bDate.getYear(), bDate.getMonth(), bDate.getDay());
        int md = QiMenEngine.F05(lln.year, lln.month);
        // A leap month takes its length from F04 instead of F05, and md becomes the number of day
        // cells drawn.
        if (lln.leap)
            md = QiMenEngine.F04(lln.year);
        //获取起始日的干支序号
        int Md = QiMenEngine.F06(bDate.getYear(), bDate.getMonth(), bDate.getDay());
        //bDate为转换后的公历作为参考基准，以参考基准为依据填充当月日历
        updateDisplay(bDate.getYear(), bDate.getMonth(), bDate.getDay(), Md, wd, md);
    }

    //参数说明： y-公历年，m-公历月，d_day-起始日，da-起始日的干支序号，wd-起始日是星期几，md-要显示的天数
    //6x7的日历gridview的填充，需要6个星期。也就是最多6行
    private void updateDisplay(int y, int m, int d_day, int da, int wd, int md) {
        // Parameters: d_day is the first day drawn, da its sixty-cycle index, wd the number of
        // blank cells before it, and md the count of day cells.
        this.monthDays = md;
        this.dayIndex = wd;
        // The term labels are written from the start month m before fillGrid runs, because
        // fillGrid moves jieqiDate1 and jieqiDate2 on when its walk crosses into the next month.
        // Term names for month m are at indexes (m-1)*2 and (m-1)*2+1, so March uses 4 and 5.
        jieqiDate1 = QiMenEngine.solarTermDate(y, m, 1);
        jieqiDate2 = QiMenEngine.solarTermDate(y, m, 2);
        jieqiTopText.setText(QiMenEngine.jieQi24Names[(m - 1) * 2] + " : " + String.format("%04d-%02d-%02d  %02d:%02d",
                jieqiDate1.getYear(), jieqiDate1.getMonth(), jieqiDate1.getDay(), jieqiDate1.getHour(), jieqiDate1.getMinute()));
        jieqiBottomText.setText(QiMenEngine.jieQi24Names[(m - 1) * 2 + 1] + " : " + String.format("%04d-%02d-%02d  %02d:%02d",
                jieqiDate2.getYear(), jieqiDate2.getMonth(), jieqiDate2.getDay(), jieqiDate2.getHour(), jieqiDate2.getMinute()));
        // Without clearing, each redraw would append another grid's worth of cells after the
        // previous ones.
        if (items.size() != 0)
            items.clear();
        fillGrid(y, m, d_day, da, wd, md);
        // The adapter is told only after the whole list has been rebuilt.
        adapter.notifyDataSetChanged();
    }

    /**
     * Draws a solar-term month for the selection y, m and relabels the month list with sixty-cycle
     * month names. With calendarType 1 the selection is first read as a lunar list entry, using
     * the leap layout where entry lm+1 is the leap month, and converted to its Gregorian start
     * date. Otherwise y, m is taken as Gregorian.
     */
    private void populateMonths(int y, int m) {
        String mm = resources.getString(R.string.cnmonth) + " ";
        String[] ss = new String[12];
        SimpleDateTime t1 = new SimpleDateTime(y, m);
        if (calendarType == 1) {
            int lm = QiMenEngine.F03(y);
            LunarDate ld = new LunarDate(y, m, false);
			if (lm > 0) {
                if (m == lm + 1)
                    ld = new LunarDate(y, lm, true);
                else {
                    if (m > lm) {
                        ld = new LunarDate(y, m - 1, false);
                    } else {
                        ld = new LunarDate(y, m, false);
                    }
                }
            }
            t1 = QiMenEngine.lunarToSolar(ld);
        }

        //根据公历的日期求五虎遁月支头
        int dn = QiMenEngine.monthGanZhi(QiMenEngine.hourDate(t1.getYear() - (t1.getMonth() == 1 ? 1 : 0), 2));
        // The twelve labels start at the sixty-cycle month index of the date hourDate gives for
        // argument 2. The year is stepped back by one when t1 falls in January, and each later
        // label adds one to the index.
        for (int i = 0; i < 12; i++) {
            ss[i] = QiMenEngine.ganZhiName(dn) + mm;
            dn++;
        }
        monthList.setItems(ss);
        //月份遵循节气界限，因此起始日期设为节气开始的那天，方便后面的计算
        SimpleDateTime t2 = QiMenEngine.solarTermDate(t1.getYear(), t1.getMonth(), 1);
        // k places the term month on the list, with Gregorian February as index 0. Java's % keeps
        // the sign, so January gives -1, which is treated as the last entry (11) of the previous
        // year. March gives 1 and December gives 10.
        int k = (t2.getMonth() - 2) % 12;
        int uY = t1.getYear();
        if (k < 0) {
            uY--;
            k = 11;
        }
        yearList.setSelectedIndex(uY - 1900);
        monthList.setSelectedIndex(k);
        //返回公历日历起始的正确天数和月份天数
        int wd = QiMenEngine.weekdayOf(t2.getYear(), t2.getMonth(), t2.getDay());
        // The day count runs from the term t2 to the day before the next month's first term; see
        // ganZhiMonthDays.
        int md = ganZhiMonthDays(t2);
        int da = QiMenEngine.F06(t2.getYear(), t2.getMonth(), t2.getDay());
        updateDisplay(t2.getYear(), t2.getMonth(), t2.getDay(), da, wd, md);
    }

    //干支月从本月的节起，到下一个节的前一天止
    static int ganZhiMonthDays(SimpleDateTime jie) {
        // Days after the term in its Gregorian month, plus the day number of the next month's
        // first term, together count from the term day up to the day before the next term.
        // jie.getMonth()/12 is 1 only in December, so month 12 looks up January of the next year.
        // Example: a term on February 4 of a 28-day February and a next term on March 6 give 28 -
        // 4 + 6 = 30 days, February 4 through March 5.
        return QiMenEngine.daysInMonth(jie.getYear(), jie.getMonth()) - jie.getDay() + QiMenEngine.solarTermDate(jie.getYear() + jie.getMonth() / 12, jie.getMonth() % 12 + 1, 1).getDay();
    }

    //参数说明：y-公历年  m-公历月  d_day-公历日  da-天干地支  wd-公历第一天的周几   md-这个月的天数
    private void fillGrid(int y, int m, int d_day, int da, int wd, int md) {
        // dm is the sixty-cycle index of the cell being written. Stem and branch names come from
        // dm % 10 and dm % 12, so index 0 pairs stem 0 with branch 0 and index 13 pairs stem 3
        // with branch 1.
        int dm = da % 60;//dm为60甲子相对应的天干地支
        // wd blank cells push the first day into its weekday column. They use the same layout and
        // background as day cells but carry no text.
        for (int i = 0; i < wd; i++) {//i为空的步进
            CalendarViewHolder ci = new CalendarViewHolder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            ci.root = inflater.inflate(R.layout.wnlitem, null);
            ci.GLMonth1 = (TextView) ci.root.findViewById(R.id.textWnlGLMonth1);
            ci.GLMonth2 = (TextView) ci.root.findViewById(R.id.textWnlGLMonth2);
            ci.GL = (TextView) ci.root.findViewById(R.id.textWnlGL);
            ci.GZ = (TextView) ci.root.findViewById(R.id.textWnlGZ);
            ci.NL = (TextView) ci.root.findViewById(R.id.textWnlNL);
            ci.JJ = (TextView) ci.root.findViewById(R.id.textWnlJJ);
            if (MainActivity.dayMode)//根据日夜模式，切换相应风格的背景
                ci.root.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
            else
                ci.root.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
            ci.GLMonth1.setText("");
            ci.GLMonth2.setText("");
            ci.GL.setText("");
            ci.NL.setText("");
            ci.GZ.setText("");
            ci.JJ.setText("");
            items.add(ci);
        }
        // Adds one cell per day for md days, starting at y, m, d_day. The column of cell ii is (ii
        // + wd) % 7, and the Gregorian number turns red in columns 0 and 6; with wd = 3 the fourth
        // day (ii = 3) lands in column 6. The walk may cross into later Gregorian months, as lunar
        // and term months usually do.
        for (int ii = 0; ii < md; ii++) {
            CalendarViewHolder ci = new CalendarViewHolder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            ci.root = inflater.inflate(R.layout.wnlitem, null);
            ci.GLMonth1 = (TextView) ci.root.findViewById(R.id.textWnlGLMonth1);
            ci.GLMonth2 = (TextView) ci.root.findViewById(R.id.textWnlGLMonth2);
            ci.GL = (TextView) ci.root.findViewById(R.id.textWnlGL);
            ci.GZ = (TextView) ci.root.findViewById(R.id.textWnlGZ);
            ci.NL = (TextView) ci.root.findViewById(R.id.textWnlNL);
            ci.JJ = (TextView) ci.root.findViewById(R.id.textWnlJJ);
            TextStyle.applyTextStyle(ci.GLMonth1, 3, -5);
            TextStyle.applyTextStyle(ci.GLMonth2, 3, -5);
            TextStyle.applyTextStyle(ci.GL, 3, 0);
            TextStyle.applyTextStyle(ci.GZ, 3, 0);
            TextStyle.applyTextStyle(ci.NL, 3, 0);
            TextStyle.applyTextStyle(ci.JJ, 3, -4);

            //背景色设置
            if (MainActivity.dayMode)//根据日夜模式，切换相应风格的背景
                ci.root.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
            else
                ci.root.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
            //日历gridview填充的时候，显示阳历几号，周六周日的阳历几号用红色显示
            if ((ii + wd) % 7 == 0 || (ii + wd + 1) % 7 == 0)
                ci.GL.setTextColor(Color.RED);
            else if (MainActivity.dayMode)
                ci.GL.setTextColor(resources.getColor(R.color.night_txtcolor));
            else
                ci.GL.setTextColor(resources.getColor(R.color.day_txtcolor));
            // The month label appears on the first day cell and again on each Gregorian day 1,
            // marking where the walk entered a new Gregorian month.
            if (d_day == 1 || ii == 0) {
                if (MainActivity.dayMode) {
                    ci.GLMonth1.setTextColor(resources.getColor(R.color.night_txtcolor));
                    ci.GLMonth2.setTextColor(resources.getColor(R.color.night_txtcolor));
                } else {
                    ci.GLMonth1.setTextColor(resources.getColor(R.color.day_txtcolor));
                    ci.GLMonth2.setTextColor(resources.getColor(R.color.day_txtcolor));
                }
                ci.GLMonth1.setText(m + "");
                ci.GLMonth2.setText(resources.getString(R.string.cnmonth));
            } else {
                ci.GLMonth1.setText("");
                ci.GLMonth2.setText("");
            }
            ci.GL.setText(d_day + "");
            // Purple marks every day whose sixty-cycle index is a multiple of 5: 0, 5, 10 and so
            // on up to 55.
            if ((dm % 10) == 0 || (dm % 5) == 0)//干支序号为5的倍数时用紫色显示
            {
                ci.GZ.setTextColor(Color.argb(255, 154, 50, 205));
            } else if (MainActivity.dayMode)
                ci.GZ.setTextColor(resources.getColor(R.color.night_txtcolor));
            else
                ci.GZ.setTextColor(resources.getColor(R.color.day_txtcolor));
            ci.GZ.setText(QiMenEngine.stemNames[dm % 10] + QiMenEngine.branchNames[dm % 12]);
            // The lunar conversion uses the walk's current y, m, d_day for each cell, so it stays
            // right after a month rollover.
            LunarDate ln = QiMenEngine.toLunar(y, m, d_day);

            // jieqiDate1/2 hold the terms of the cell's Gregorian month m (the walk below moves them
            // on with m), so a matching day is the term's date. The names are m*2-2 and m*2-1.
            if (jieqiDate1.getDay() == d_day || jieqiDate2.getDay() == d_day) {
                // A term day shows the term name in red in place of the lunar day.
                ci.NL.setTextColor(Color.RED);
                if (d_day == jieqiDate1.getDay())
                    ci.NL.setText(QiMenEngine.jieQi24Names[m * 2 - 2]);
                else
                    ci.NL.setText(QiMenEngine.jieQi24Names[m * 2 - 1]);
            } else {
                // Lunar day 1 shows the month name in red. When that month is leap, the name is
                // cut to its first character and prefixed by the R.string.run text. Other days
                // show lunarDayNames[ln.day - 1].
                if (ln.day != 1) {//农历初一用红色显示月名，否则显示农历日
                    ci.NL.setText(QiMenEngine.lunarDayNames[ln.day - 1]);
                    if (MainActivity.dayMode)
                        ci.NL.setTextColor(resources.getColor(R.color.night_txtcolor));
                    else
                        ci.NL.setTextColor(resources.getColor(R.color.day_txtcolor));
                } else {
                    ci.NL.setTextColor(Color.RED);
                    if (ln.leap)
                        ci.NL.setText(resources.getString(R.string.run) + QiMenEngine.lunarMonthNames[ln.month - 1].substring(0, 1));
                    else
                        ci.NL.setText(QiMenEngine.lunarMonthNames[ln.month - 1]);
                }
            } // 农历显示
            // Festivals are tested in a fixed order and the first match wins, so a date that meets
            // two tests shows only the earlier one. The tests mix the Gregorian m and d_day, the
            // lunar ln.month and ln.day, and the month's terms: the day before April's first term,
            // April's first term itself, and December's second term.
            SimpleDateTime jq1 = jieqiDate1;
            SimpleDateTime jq2 = jieqiDate2;
            String dv = "";
            if (m == 1 && d_day == 1)//阳历节日的判断
                dv = resources.getString(R.string.jr_yuandan);
            // 重要的农历节日
            else if (ln.month == 1 && ln.day == 1)
                dv = resources.getString(R.string.jr_chunjie);
            else if (ln.month == 1 && ln.day == 15)
                dv = resources.getString(R.string.jr_yuanxiao);
            else if (ln.month == 3 && ln.day == 3)
                dv = resources.getString(R.string.jr_shangshi);
            // 节气的节日判断
            else if (m == 4 && (jq1.getDay() - 1) == d_day)
                dv = resources.getString(R.string.jr_hanshi);
            else if (m == 4 && jq1.getDay() == d_day)
                dv = resources.getString(R.string.jr_qinming);
            else if (m == 5 && d_day == 1)
                dv = resources.getString(R.string.jr_laodong);
            else if (m == 6 && d_day == 1)
                dv = resources.getString(R.string.jr_ertong);
            else if (ln.month == 5 && ln.day == 5)
                dv = resources.getString(R.string.jr_duanwu);
            else if (m == 7 && d_day == 1)
                dv = resources.getString(R.string.jr_jiandan);
            else if (m == 8 && d_day == 1)
                dv = resources.getString(R.string.jr_jianjun);
            else if (m == 9 && d_day == 10)
                dv = resources.getString(R.string.jr_jiaoshi);
            else if (m == 10 && d_day == 1)
                dv = resources.getString(R.string.jr_guoqin);
            else if (ln.month == 7 && ln.day == 7)
                dv = resources.getString(R.string.jr_qixi);
            else if (ln.month == 7 && ln.day == 15)
                dv = resources.getString(R.string.jr_zhongyuan);
            else if (ln.month == 8 && ln.day == 15)
                dv = resources.getString(R.string.jr_zhongqiu);
            else if (ln.month == 9 && ln.day == 9)
                dv = resources.getString(R.string.jr_chongyan);
            else if (ln.month == 10 && ln.day == 1)
                dv = resources.getString(R.string.jr_hanyi);
            else if (ln.month == 10 && ln.day == 15)
                dv = resources.getString(R.string.jr_xiayuan);
            else if (ln.month == 12 && ln.day == 8)
                dv = resources.getString(R.string.jr_laba);
            else if (m == 12 && jq2.getDay() == d_day)
                dv = resources.getString(R.string.jr_dongzhi);
            else if (ln.month == 12 && ln.day == 23)
                dv = resources.getString(R.string.jr_jizhao);
            else if (ln.month == 12) {
                // The last day of lunar month 12 gets the eve label. That is day 30 when F05 gives
                // 30 or more for that month, and day 29 otherwise.
                int ld = QiMenEngine.F05(ln.year, ln.month);
                if (ld >= 30) {
                    if (ln.day == 30)
                        dv = resources.getString(R.string.jr_chuxi);
                } else if (ln.day == 29)
                    dv = resources.getString(R.string.jr_chuxi);
            }
            // With no festival the label is set to the empty string and made transparent, so every
            // cell keeps the same layout.
            if (dv.length() > 0)
                ci.JJ.setTextColor(Color.RED);
            else
                ci.JJ.setTextColor(Color.TRANSPARENT);
            ci.JJ.setText(dv);
            // Today's cell is styled last. It overrides all colours chosen above with black and a
            // bordered background, so moving this block earlier would let later colour steps undo
            // it.
            if (y == today.getYear() && m == today.getMonth() && d_day == today.getDay()) {
                ci.GL.setTextColor(Color.BLACK);
                ci.NL.setTextColor(Color.BLACK);
                ci.GZ.setTextColor(Color.BLACK);
                ci.GLMonth1.setTextColor(Color.BLACK);
                ci.GLMonth2.setTextColor(Color.BLACK);
                ci.JJ.setTextColor(Color.BLACK);
                if (MainActivity.dayMode)
                    ci.root.setBackgroundResource(R.drawable.rect_border_night);
                else
                    ci.root.setBackgroundResource(R.drawable.rect_border);
            }
            items.add(ci);
            d_day++;
            // Once the day passes the length of month m of year y, the walk moves to day 1 of the
            // next month and to its terms. December wraps to January of the next year.
            if (d_day > QiMenEngine.daysInMonth(y, m)) {//一个月结束，月份加1，处理好年份和该有的变化
                d_day = 1;
                m++;
                if (m > 12) {
                    m = 1;
                    y++;
                }
                jieqiDate1 = QiMenEngine.solarTermDate(y, m, 1);
                jieqiDate2 = QiMenEngine.solarTermDate(y, m, 2);
            }
            // The sixty-cycle index steps by one per day and wraps from 59 to 0.
            dm = (dm + 1) % 60;//日的天干地支加1，然后对60取模，去处理该有天干地支该有的进步变化
        }
        // Trailing blank cells follow the days, using the same blank layout as the leading ones.
        for (int iii = md; iii <= 42; iii++) {//把不该填充的日期部分用空的content填满，跳出当前月，防止到下个月了,
            CalendarViewHolder ci = new CalendarViewHolder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            ci.root = inflater.inflate(R.layout.wnlitem, null);
            ci.GLMonth1 = (TextView) ci.root.findViewById(R.id.textWnlGLMonth1);
            ci.GLMonth2 = (TextView) ci.root.findViewById(R.id.textWnlGLMonth2);
            ci.GL = (TextView) ci.root.findViewById(R.id.textWnlGL);
            ci.GZ = (TextView) ci.root.findViewById(R.id.textWnlGZ);
            ci.NL = (TextView) ci.root.findViewById(R.id.textWnlNL);
            ci.JJ = (TextView) ci.root.findViewById(R.id.textWnlJJ);
            if (MainActivity.dayMode)//根据当前模式，切换到对应样式的背景色
                ci.root.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
            else
                ci.root.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
            ci.GLMonth1.setText("");
            ci.GLMonth2.setText("");
            ci.GL.setText("");
            ci.NL.setText("");
            ci.GZ.setText("");
            ci.JJ.setText("");
            items.add(ci);
        }
    }

    /**
     * Builds a date from the year, month and hour spinners according to mode, then acts on s: 0
     * returns the date to the caller, 5 opens QMAlarm with it, and other values do nothing. The
     * hour spinner index times two gives the hour, so index 7 becomes 14:00.
     */
    private void handleDateAction(int s) {
        int year = yearList.getSelectedIndex() + 1900;
        int month = monthList.getSelectedIndex();
        // 统一换算成公历日期
        SimpleDateTime st = new SimpleDateTime(year, month + 1, hour, hourList.getSelectedIndex() * 2, 0, 0);
        // The month index means a Gregorian month in modeYear, a lunar list entry in modeMonth and
        // a solar-term month in modeWeek, so each branch converts it differently.
        switch (mode) {
            case modeYear:
                st = new SimpleDateTime(year, month + 1, 1, hourList.getSelectedIndex() * 2, 0, 0);
                st = st.addDuration(new TimeSpan(hour, 0, 0, 0));
                break;
            case modeMonth:
                // Uses the month list's leap layout: index lm is the leap month, a later index is
                // that month number, and an earlier index is index + 1. With lm = 4, index 4 is
                // leap month 4, index 7 is month 7 and index 2 is month 3.
                int lm = QiMenEngine.F03(year);
                LunarDate ld = new LunarDate(year, month + 1, false);
                if (lm > 0) {
                    if (month == lm)
                        ld = new LunarDate(year, month, true);
                    else {
                        if (month > lm) {
                            ld = new LunarDate(year, month, false);
                        } else {
                            ld = new LunarDate(year, month + 1, false);
                        }
                    }
                }
                // Only the date of the offset lunar start is kept, and the hour comes from the
                // spinner.
                SimpleDateTime sd = QiMenEngine.lunarToSolar(ld);
                sd = sd.addDuration(new TimeSpan(hour, 0, 0, 0));
                st = new SimpleDateTime(sd.getYear(), sd.getMonth(), sd.getDay(), hourList.getSelectedIndex() * 2, 0, 0);
                break;
            case modeDay:
                break;
            case modeWeek:
                // Turns the month index into an even term number. Index 0 gives 2 and index 10
                // gives 22. Index 11 gives 24, which wraps to 0 (小寒) in the next year.
                month = month * 2 + 2;
                if (month > 23) {
                    year++;
                    month = 0;
                }
                // hourDate is called with the term number worked out above. Only the date it
                // returns is kept, together with the spinner hour.
                SimpleDateTime t5 = QiMenEngine.hourDate(year, month);
                t5 = t5.addDuration(new TimeSpan(hour, 0, 0, 0));
                st = new SimpleDateTime(t5.getYear(), t5.getMonth(), t5.getDay(), hourList.getSelectedIndex() * 2, 0, 0);
        }
        if (s == 0) {
            // When the registration info has mode 1 and the date lies after its end, a dialog is
            // shown and the activity stays open.
            if (QiMenEngine.getRegInfo().mode == 1 && st.isAfter(QiMenEngine.getRegInfo().end)) {
                new AlertDialog.Builder(this).setTitle("").setMessage(resources.getString(R.string.reg_findju_alert)).setPositiveButton(resources.getString(R.string.btnclose), null).show();
            } else {
                // The result goes back in the Intent that started this activity, with the time in
                // milliseconds under "DateTime" and result code 1.
                Intent intent = getIntent();
                intent.putExtra("DateTime", st.getMillis());
                setResult(1, intent);
                finish();
            }
        } else if (s == 5) {
            // A new Intent is started without finishing this one, so the calendar stays open
            // beneath QMAlarm.
            Intent intent = new Intent();
            intent.putExtra("DateTime", st.getMillis());
            intent.setClass(this, QMAlarm.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    /**
     * Maps 0 to the previous month and 1 to the next month through navigate, and ignores other
     * values.
     */
    public final void onNavChanged(int m) {
        switch (m) {
            case 0:
                navigate(1);
                break;
            case 1:
                navigate(2);
                break;
        }
    }

    /**
     * Draws the first month of year in the given mode: Gregorian month month, lunar month 1 with a
     * freshly built month list, or the term month opened by the first term of month + 1. navigate
     * calls the lunar branch when the year changes, so the month list has the new year's 12 or 13
     * entries before the month index is clamped.
     */
    public final void loadForMode(int year, int month, int mode) {
        //以当前显示的月份为基准，p为基准月份起始天的星期数
        switch (mode) {
            case modeYear:
                int p = QiMenEngine.weekdayOf(year, month, 1);
                //基准月份的天数
                int md = QiMenEngine.daysInMonth(year, month);
                //得到基准月份起始天的干支序号
                int da = QiMenEngine.F06(year, month, 1);
                //然后填充当月的年月日历
                updateDisplay(year, month, 1, da, p, md);
                break;
            case modeMonth:
                int lm = QiMenEngine.F03(year);//农历里的闰月
                if (lm > 0) { //闰月情况，重新显得月份
                    // Same 13-entry leap layout as in loadYearMonth.
                    String[] ss = new String[13];
                    int i = 0;
                    while (i < lm) {
                        ss[i] = QiMenEngine.lunarMonthNames[i];
                        i++;
                    }
                    ss[lm] = resources.getString(R.string.run) + QiMenEngine.lunarMonthNames[lm - 1];
                    int j = lm + 1;
                    while (j < 13) {
                        ss[j] = QiMenEngine.lunarMonthNames[j - 1];
                        j++;
                    }
                    monthList.setItems(ss);
                } else {
                    String[] ss = new String[12];
                    for (int i = 0; i < 12; i++)
                        ss[i] = QiMenEngine.lunarMonthNames[i];
                    monthList.setItems(ss);
                }
                // The selection resets to the year's first entry.
                monthList.setSelectedIndex(0);
                LunarDate ln = new LunarDate(year, 1, lm == 1);
                SimpleDateTime tt1 = QiMenEngine.lunarToSolar(ln);
                int wd = QiMenEngine.weekdayOf(tt1.getYear(), tt1.getMonth(), tt1.getDay());
                int md1 = QiMenEngine.F05(ln.year, ln.month);//计算出该农历月的天数
                if (ln.leap)
                    md1 = QiMenEngine.F04(ln.year);
                int Md = QiMenEngine.F06(tt1.getYear(), tt1.getMonth(), tt1.getDay());
                updateDisplay(tt1.getYear(), tt1.getMonth(), tt1.getDay(), Md, wd, md1);
                break;
            case modeWeek:
                // The term month is opened by the first term of the following Gregorian month,
                // with December rolling over to January of year + 1.
                int m1 = month + 1;
                int y1 = year;
                if (month == 12) {
                    m1 = 1;
                    y1++;
                }
                SimpleDateTime t6 = QiMenEngine.solarTermDate(y1, m1, 1);
                int p6 = QiMenEngine.weekdayOf(t6.getYear(), t6.getMonth(), t6.getDay());
                int md6 = ganZhiMonthDays(t6);
                int da6 = QiMenEngine.F06(t6.getYear(), t6.getMonth(), t6.getDay());
                updateDisplay(t6.getYear(), t6.getMonth(), t6.getDay(), da6, p6, md6);
                break;
        }
    }

    /*
      参数mode：0-确认返回，1-前一月，2-后一月，3-前一年，4-后一年，5-设置提醒，6-日期推算
     */
    public final void navigate(int mode) {
        // y and m are spinner indexes, not calendar values, and y + 1900 is the year. Every mode,
        // including 0, 5 and 6, ends with the range check and redraw below.
        int m = monthList.getSelectedIndex();
        int y = yearList.getSelectedIndex();
        int mx = QiMenEngine.F11();

        switch (mode) {
            case 0:
                handleDateAction(mode);
                break;
            case 1:
                // Stepping back from the first entry wraps to the last entry of the previous year.
                // That is 12 in the lunar view when that year has a leap month (13 entries), and
                // 11 otherwise. The year index stops at 0, which is 1900.
                m--;
                if (m < 0) {
                    y--;
                    if (y < 0) y = 0;
                    if (this.mode == modeMonth) {
                        int lm = QiMenEngine.F03(y + 1900);
                        if (lm > 0)
                            m = 12;
                        else
                            m = 11;
                    } else
                        m = 11;
                }
                break;
            case 2:
                // Stepping past the last entry moves to the first entry of the next year, and
                // getItemCount also covers the 13-entry lunar list.
                m++;
                if (m >= monthList.getItemCount()) {
                    y++;
                    // The year index is held at mx - 1900 - 1, which is the year mx - 1 in a list
                    // running from 1900 through mx.
                    if (y >= mx - 1900 - 1) {
                        y = mx - 1900 - 1;
                        m = 0;
                    } else
                        m = 0;
                }
                break;
            case 3:
                y--;
                if (y < 0) y = 0;
                break;
            case 4:
                y++;
                if (y >= mx - 1900 - 1)
                    y = mx - 1900 - 1;
                break;
            case 5:
                handleDateAction(mode);
                break;
            case 6: {
                // The dialog's date is the first day of the selected month at the spinner hour,
                // and the month index is treated as Gregorian in every view.
                int sy = yearList.getSelectedIndex() + 1900;
                int sm = monthList.getSelectedIndex();
                SimpleDateTime ts = new SimpleDateTime(sy, sm + 1, 1, hourList.getSelectedIndex() * 2, 0, 0);
                ts = ts.addDuration(new TimeSpan(hour, 0, 0, 0));

                LayoutInflater listContainer = (LayoutInflater) LayoutInflater.from(WnlCalendar.this);
                LinearLayout panel = (LinearLayout) listContainer.inflate(R.layout.wnl_calcdate, null);
                TextView tvgl = (TextView) panel.findViewById(R.id.tvgl);
                TextView tvnl = (TextView) panel.findViewById(R.id.tvnl);
                TextView tvgzl = (TextView) panel.findViewById(R.id.tvgzl);
                TextView tvCurgl = (TextView) panel.findViewById(R.id.tvCurgl);
                TextView tvCurnl = (TextView) panel.findViewById(R.id.tvCurnl);
                TextView tvCurgzl = (TextView) panel.findViewById(R.id.tvCurgzl);
                // The lunar date and the sixty-cycle year, month, day and hour shown in the dialog
                // all come from the value shiftToNextDay returns for ts.
                SimpleDateTime cs = QiMenEngine.shiftToNextDay(ts);
                LunarDate cl = QiMenEngine.toLunar(cs);
                int yc = QiMenEngine.yearGanZhi(cs);
                int mc = QiMenEngine.monthGanZhi(cs);
                int dc = QiMenEngine.dayCode(cs);
                int hc = QiMenEngine.ganZhiOfDate(cs);
                String gz = resources.getString(R.string.gztitle) + QiMenEngine.ganZhiName(yc) + " " +
                        QiMenEngine.ganZhiName(mc) + " " + QiMenEngine.ganZhiName(dc) +
                        " " + QiMenEngine.ganZhiName(hc);
                tvCurgl.setText(resources.getString(R.string.txtCur) + ts.toDateTimeString());
                tvCurgl.setText(resources.getString(R.string.gonglititle) + ts.toDateTimeString());
                tvCurnl.setText(resources.getString(R.string.nonglititle) + cl.formatChinese(resources));
                tvCurgzl.setText(gz);
                ((EditText) panel.findViewById(R.id.wnlCalcDays)).addTextChangedListener(new LunarDateTextWatcher(this, ts, tvgl, tvnl, tvgzl));
                // The EditText's LunarDateTextWatcher receives ts and the three result views, and
                // the dialog has only a close button.
                AlertDialog.Builder builder = new AlertDialog.Builder(WnlCalendar.this);
                builder.setTitle(resources.getString(R.string.wnl_calc_title))
                        .setView(panel)
                        .setNegativeButton(resources.getString(R.string.btnclose), null);
                builder.show();
                break;
            }
        }
        //超出允许查看的日期范围时给出提示，不跳转
        TimeSpan ve2 = new TimeSpan(120, 0, 0, 0);
        // A leap year's 13th lunar entry (index 12) is checked as December.
        SimpleDateTime check_time = new SimpleDateTime(y + 1900, Math.min(m, 11) + 1, 1, 0, 0, 0);
        // The check time is the first day of the target month moved back by TimeSpan(120, 0, 0,
        // 0). A leap year's 13th entry is checked as December. When DataManager.checkFindJuAlert
        // returns true, the selection and the grid stay as they were.
        check_time = check_time.subtractDuration(ve2);
        boolean prompt = DataManager.checkFindJuAlert(this, resources, check_time);
        if (!prompt) {
            // In the lunar view a new year gets its own month list (13 entries with a leap month).
            if (this.mode == modeMonth && y != yearList.getSelectedIndex())
                loadForMode(y + 1900, 1, modeMonth);
            // A year step from a leap year's 13th entry lands on the last month of a 12-month year.
            m = Math.min(m, monthList.getItemCount() - 1);
            // The selections are set before loadByType runs, and loadByType receives the calendar
            // year and the 1-based month index.
            yearList.setSelectedIndex(y);
            monthList.setSelectedIndex(m);
            y = y + 1900;
            // The redraw uses the field this.mode, because the parameter named mode hides it
            // inside this method.
            loadByType(y, m + 1, this.mode);
        }
    }

    //根据历法类型（0公历、1农历、2干支历）加载对应月份的日历
    public final void loadByType (int y, int m, int mode) {
        // Draws month m of year y in the given mode. m is the month spinner index plus one, so in
        // modeMonth it is a list entry rather than a lunar month number and goes through the leap
        // layout. In modeWeek it names the Gregorian month whose following month's first term
        // opens the view.
        switch (mode) {
            case modeYear:
                int p = QiMenEngine.weekdayOf(y, m, 1);
                //基准月份的天数
                int md = QiMenEngine.daysInMonth(y, m);
                //得到基准月份起始天的干支序号
                int da = QiMenEngine.F06(y, m, 1);
                //然后填充当月的年月日历
                updateDisplay(y, m, 1, da, p, md);
                break;
            case modeMonth:
                // m1 is the 0-based list index. With lm = 4, index 4 becomes leap month 4, index 7
                // stays month 7 and index 2 becomes month 3. Without a leap month, index 2 is
                // month 3.
                int m1 = m - 1;

                int lm = QiMenEngine.F03(y);
                LunarDate ln;
                if (lm > 0) {
                    if (m1 == lm)
                        ln = new LunarDate(y, m1, true);
                    else {
                        if (m1 > lm) {
                            ln = new LunarDate(y, m1, false);
                        } else {
                            m1++;
                            ln = new LunarDate(y, m1, false);
                        }
                    }
                } else {
                    m1++;
                    ln = new LunarDate(y, m1, false);
                }

                SimpleDateTime tt1 = QiMenEngine.lunarToSolar(ln);
                int wd = QiMenEngine.weekdayOf(tt1.getYear(), tt1.getMonth(), tt1.getDay());
                int md1 = QiMenEngine.F05(ln.year, ln.month);//计算出该农历月的天数
                // Leap months take their length from F04.
                if (ln.leap)
                    md1 = QiMenEngine.F04(ln.year);
                int Md = QiMenEngine.F06(tt1.getYear(), tt1.getMonth(), tt1.getDay());
                updateDisplay(tt1.getYear(), tt1.getMonth(), tt1.getDay(), Md, wd, md1);
                break;
            case modeWeek:
                // m1 and y1 give the month after m, with December rolling over to January of y +
                // 1.
                m1 = m + 1;
                int y1 = y;
                if (m == 12) {//十二月时跨到下一年
                    m1 = 1;
                    y1++;
                }
                SimpleDateTime t6 = QiMenEngine.solarTermDate(y1, m1, 1);
                int p6 = QiMenEngine.weekdayOf(t6.getYear(), t6.getMonth(), t6.getDay());
                int md6 = ganZhiMonthDays(t6);
                int da6 = QiMenEngine.F06(t6.getYear(), t6.getMonth(), t6.getDay());
                updateDisplay(t6.getYear(), t6.getMonth(), t6.getDay(), da6, p6, md6);
                break;
        }
    }
    /**
     * Re-reads the current selection in the target reckoning. s = 0 converts it to its Gregorian
     * start and shows that whole Gregorian month, 1 shows it as a lunar month through
     * loadYearMonth, and 2 as a solar-term month through populateMonths. Case 0 reads calendarType
     * to tell how the current selection is labelled.
     */
    public final void setViewMode(int s) {
        int y = yearList.getSelectedIndex() + 1900;
        int m = monthList.getSelectedIndex() + 1;
        switch (s) {
            case 0:
                String mm = resources.getString(R.string.cnmonth) + " ";
                SimpleDateTime t1 = new SimpleDateTime(y, m);
                String[] ss = new String[12];
                for (int i = 0; i < 12; i++)
                    ss[i] = (i + 1) + mm;
                monthList.setItems(ss);
                // This is the same leap mapping as in loadByType, but with m 1-based. With l = 4:
                // m = 5 gives leap month 4, m = 7 (index 6) gives month 6, and m = 3 gives month
                // 3.
                if (calendarType == 1) {
                    int l = QiMenEngine.F03(y);
                    LunarDate ld = new LunarDate(y, m, false);
                    if (l > 0) {
                        if (m == l + 1)
                            ld = new LunarDate(y, l, true);
                        else {
                            if (m > l) {
                                ld = new LunarDate(y, m - 1, false);
                            } else {
                                ld = new LunarDate(y, m, false);
                            }
                        }
                    }
                    t1 = QiMenEngine.lunarToSolar(ld);
                } else if (calendarType == 2) {
                    int m1 = m + 1;
                    int y1 = y;
                    if (m == 12) {
                        m1 = 1;
                        y1++;
                    }
                    t1 = QiMenEngine.solarTermDate(y1, m1, 1);
                }
                // Year and month are reselected from the Gregorian date t1, and the whole
                // Gregorian month is drawn from day 1 rather than from t1's day.
                yearList.setSelectedIndex(t1.getYear() - 1900);

                monthList.setSelectedIndex(t1.getMonth() - 1);
                int wd = QiMenEngine.weekdayOf(t1.getYear(), t1.getMonth(), 1);
                int md = QiMenEngine.daysInMonth(t1.getYear(), t1.getMonth());
                int da = QiMenEngine.F06(t1.getYear(), t1.getMonth(), 1);
                updateDisplay(t1.getYear(), t1.getMonth(), 1, da, wd, md);
                break;
            case 1:
                // m is 1-based here, and loadYearMonth reads it as a Gregorian month.
                loadYearMonth(y, m);
                break;
            case 2:
                populateMonths(y, m);
                break;
        }
    }

    /**
     * Built in onCreate after setupViews, and shared by gridView and onTouchEvent.
     */
    private GestureDetector gestureDetector;

    /**
     * Setup order matters: resources, items, the term text views, the adapter and baseDate must
     * exist before setupViews, because its first draw uses all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.wnl, null);
        setContentView(view);
        // The resources come from MainActivity's static field, not from this activity.
        resources = MainActivity.resources;
        //根据日夜模式，切换相应风格的背景
        if (MainActivity.dayMode)
            view.setBackgroundColor(resources.getColor(R.color.night_bgcolor));
        else
            view.setBackgroundColor(resources.getColor(R.color.day_bgcolor));
        //初始化容器
        items = new ArrayList();
        jieqiTopText = (TextView) findViewById(R.id.wnlBottomJQ1);
        jieqiBottomText = (TextView) findViewById(R.id.wnlBottomJQ2);
        gridView = (GridViewTouch) findViewById(R.id.gridViewWnl);
        //去掉GRIDVIEW选中时的黄颜色
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setCacheColorHint(0);
        gridView.setFocusable(true);
        // The adapter is built once, and each redraw only changes items and notifies it.
        adapter = new GridAdapter(this);
        gridView.setAdapter(adapter);
        //长按事件    如果是需要长按获得信息的话
        gridView.setOnItemLongClickListener(new CalendarLongClickListener(this));
        today = new SimpleDateTime();
        // baseDate refers to the same object as MainActivity.qiMenState.solarTime, and the code
        // here only reads its fields.
        baseDate = MainActivity.qiMenState.solarTime;
        setupViews();
        contextMenu = new ContextMenuPopup(this, resources.getDimensionPixelSize(R.dimen.pop_wnlcontext_menu_width), resources.getDimensionPixelSize(R.dimen.pop_wnlcontext_menu_height), resources.getStringArray(R.array.wnlContextMenu));
        contextMenu.listView.setOnItemClickListener(new CalendarItemClickListener(this));
        Toast.makeText(this, resources.getString(R.string.wnl_long_menu), Toast.LENGTH_LONG).show();
        // The detector uses gestureListener, which the field initializer sets when the activity is
        // constructed, before onCreate runs. It is also handed to gridView, so gestures over the
        // grid reach it.
        gestureDetector = new GestureDetector(this, gestureListener);
        gridView.setGestureDetector(gestureDetector);
    }

    /**
     * Created at construction time with this activity.
     */
    private GestureDetector.OnGestureListener gestureListener = new CalendarGestureListener(this);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the activity receives go to the same detector, and its result is returned as the
        // handled flag.
        return gestureDetector.onTouchEvent(event);
    }
}
