/*
 * Converts between solar and lunar dates with nine ListBox pickers that stay in step in both
 * directions. A solar change leads to refreshCalendar, which rebuilds and selects the lunar boxes.
 * A lunar change runs down through updateLunarMonths, then updateLunarDays, then updateSolarDate,
 * which writes the result back into the solar boxes. Every path ends in updateResultText, which
 * shows the year, month, day and hour ganzhi plus the nayin name. A box's selected index is an
 * offset: solar years count from 1900, lunar years from 1899, and months and days from 1.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class NianMing extends Activity {
	ListBox yearBox;
	ListBox monthBox;
	ListBox dayBox;
	ListBox hourBox;
	ListBox minuteBox;
	ListBox lunarYearBox;
	ListBox lunarMonthBox;
	ListBox lunarDayBox;
	ListBox lunarShiChenBox;
	
	Resources resources;
	public void OnClickReturn(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qmnianming);
		resources = MainActivity.resources;
		// The current chart time gives the starting month, day, hour and minute; the year box does
		// not take its value from it.
		SimpleDateTime d = MainActivity.qiMenState.solarTime;
		yearBox = (ListBox)findViewById(R.id.listboxYear);
		monthBox = (ListBox)findViewById(R.id.listboxMonth);
		dayBox = (ListBox)findViewById(R.id.listboxDay);
		hourBox = (ListBox)findViewById(R.id.listboxHour);
		minuteBox = (ListBox)findViewById(R.id.listboxMinute);
		
		lunarYearBox = (ListBox)findViewById(R.id.listboxLunarYear);
		lunarMonthBox = (ListBox)findViewById(R.id.listboxLunarMonth);
		lunarDayBox = (ListBox)findViewById(R.id.listboxLunarDay);
		lunarShiChenBox = (ListBox)findViewById(R.id.listboxLunarShiChen);
		
		// The month tip stays visible only when isMaxYear() is true and getRegInfo().mode is 1; in
		// every other case it is hidden.
		if (QiMenEngine.isMaxYear()) {
			if (QiMenEngine.getRegInfo().mode==1) {
				((TextView)findViewById(R.id.selectMonthTip)).setText(resources.getString(R.string.selectRegMonthTip));
			} else {
				((TextView)findViewById(R.id.selectMonthTip)).setVisibility(View.GONE);
			}
		} else {
			((TextView)findViewById(R.id.selectMonthTip)).setVisibility(View.GONE);
		}

		int maxYear = QiMenEngine.F11();
		
		// Covers 1900 through maxYear inclusive, so index = year - 1900. For example, a maxYear of
		// 2100 gives 201 entries.
		String[] items = new String[maxYear-1900+1];

		for (int i = 1900; i <= maxYear; ++i) {
			items[i-1900] = Integer.toString(i);
		}
		// Index 78 selects 1978, whatever value d holds.
		yearBox.setItems(items);
		// 公历年
		yearBox.setSelectedIndex(78);
		

		items = new String[12];
		String sd = resources.getString(R.string.cnmonth) + " ";
		for (int i = 0; i < 12; ++i) {
			items[i] = (new Integer(i+1).toString()) + sd;
		}
		monthBox.setItems(items);
		// init default month
		monthBox.setSelectedIndex(d.getMonth()-1);
	
		// The day list is built before the day is selected so that the index d.getDay()-1 exists.
		fillDays(d.getYear(), d.getMonth());

		dayBox.setSelectedIndex(d.getDay()-1);
		items = new String[24];
		for (int i = 0; i < 24; ++i) {
			// Each label is its number followed by an ideographic space, and the index equals the
			// value.
			items[i] = (new Integer(i).toString()) + "　";
		}
		String[] items2 = new String[60];
		for (int i = 0; i < 60; ++i) {
			items2[i] = (new Integer(i).toString()) + "　";
		}
		
		hourBox.setItems(items);
		hourBox.setSelectedIndex(d.getHour());
		minuteBox.setItems(items2);
		minuteBox.setSelectedIndex(d.getMinute());
		// 初始化农历年
		items = new String[maxYear-1899+1];
		for (int i = 1899; i <= maxYear; ++i) {
			items[i-1899] = Integer.toString(i);				
		}
		lunarYearBox.setItems(items);
		// 显示日历
		refreshCalendar();
		
		// Listeners are attached only after every box has its items and its first selection.
		yearBox.setListener(new YearSelectListener2(this));
		monthBox.setListener(new MonthSelectListener(this));
		dayBox.setListener(new DaySelectListener(this));
		hourBox.setListener(new HourSelectListener(this));
		minuteBox.setListener(new MinuteSelectListener(this));
		lunarYearBox.setListener(new LunarYearSelectListener(this));
		lunarMonthBox.setListener(new LunarMonthSelectListener(this));
		lunarDayBox.setListener(new LunarDaySelectListener(this));
		lunarShiChenBox.setListener(new LunarShiChenSelectListener(this));
	}
	/**
	 * 根据所选公历日期刷新农历各选择框
	 */
	protected final void refreshCalendar() {
		// 根据公历计算农历
		SimpleDateTime d = new SimpleDateTime(yearBox.getSelectedIndex()+1900, monthBox.getSelectedIndex()+1, 
				dayBox.getSelectedIndex()+1, hourBox.getSelectedIndex(), minuteBox.getSelectedIndex(), 0);

		// The selected time is shifted before conversion, and the shifted value also sets the
		// lunarShiChenBox selection below.
		d = QiMenEngine.shiftToNextDay(d);

		LunarDate lunar = QiMenEngine.toLunar(d);
		lunarYearBox.setSelectedIndex(lunar.year-1899);
		// A positive value from F03 makes the month list 13 entries long, with an extra entry
		// placed at that index.
		int leap = QiMenEngine.F03(lunar.year);
		String[] items;
		// 判断是否有闰月
		if (leap > 0) {
			items = new String[13];
			for (int i = 0; i < leap; ++i) {
				items[i] = QiMenEngine.lunarMonthNames[i];
			}
			// With a value of 4, entries 0–3 are months 1–4, entry 4 is run plus month 4's name,
			// and entries 5–12 are months 5–12.
			items[leap] = resources.getString(R.string.run) +
					QiMenEngine.lunarMonthNames[leap-1];
			for (int i = leap+1; i < 13; ++i) {
				items[i] = QiMenEngine.lunarMonthNames[i-1];
			}
			lunarMonthBox.setItems(items);
		} else {
			items = new String[12];
			for (int i = 0; i < 12; ++i) {
				items[i] = QiMenEngine.lunarMonthNames[i];
			}
			lunarMonthBox.setItems(items);
		}
		if (leap > 0) {
			// Maps the lunar month to a list index. With a value of 4, the leap month 4 gives
			// index 4, month 6 gives index 6, and month 3 gives index 2.
			if (lunar.leap && lunar.month == leap) {
				lunarMonthBox.setSelectedIndex(lunar.month);
			} else if (lunar.month > leap) {
				lunarMonthBox.setSelectedIndex(lunar.month);
			} else {
				lunarMonthBox.setSelectedIndex(lunar.month - 1);
			}
		} else {
			lunarMonthBox.setSelectedIndex(lunar.month - 1);	
		}
		int dayCount = 0;
		// The day count comes from F04(year) for the leap month and from F05(year, month) for any
		// other month.
		if (lunar.leap) 
			dayCount = QiMenEngine.F04(lunar.year); 
		else 
			dayCount = QiMenEngine.F05(lunar.year, lunar.month);
		
		items = new String[dayCount];
		for (int j = 0; j < dayCount; ++j) {
			items[j] = QiMenEngine.lunarDayNames[j];
		}
		lunarDayBox.setItems(items);
		lunarDayBox.setSelectedIndex(lunar.day - 1);
		lunarShiChenBox.setItems(resources.getStringArray(R.array.arrayShiChen));
		// Hours pair into 12 slots: 23 gives (24/2)%12 = 0, 0 gives 0, 1 and 2 give 1, and 22
		// gives 11.
		lunarShiChenBox.setSelectedIndex((d.getHour()+1)/2 %12);
		updateResultText();
	}
	/**
	 * 农历年变化时重建农历月份列表
	 * @param year 农历年
	 */
	protected final void updateLunarMonths(int year) {
		LunarDate lunar = new LunarDate();
		lunar.year = year;
		int leap = QiMenEngine.F03(lunar.year);
		String[] items;
		if (leap > 0) {
			items = new String[13];
			for (int i = 0; i < leap; ++i) {
				items[i] = QiMenEngine.lunarMonthNames[i];
			}
			items[leap] = resources.getString(R.string.run) +
					QiMenEngine.lunarMonthNames[leap-1];
			for (int i = leap+1; i < 13; ++i) {
				items[i] = QiMenEngine.lunarMonthNames[i-1];
			}
			lunarMonthBox.setItems(items);
		} else {
			items = new String[12];
			for (int i = 0; i < 12; ++i) {
				items[i] = QiMenEngine.lunarMonthNames[i];
			}
			lunarMonthBox.setItems(items);
		}
		// Resets to the first month and day, then cascades down to the day list and the solar
		// boxes.
		lunarMonthBox.setSelectedIndex(0);
		lunarDayBox.setSelectedIndex(0);
		updateLunarDays(0);
	}
	/**
	 * 农历月变化时重建农历日列表
	 * @param index 农历月选择框的位置
	 */
	protected final void updateLunarDays(int index) {
		LunarDate lunar = new LunarDate();
		lunar.year = lunarYearBox.getSelectedIndex() + 1899;
		lunar.month = index + 1;
		int ldays = 0;
		// 判断是否有闰月
		int leap = QiMenEngine.F03(lunar.year);
		// index == leap picks the inserted extra entry. With a value of 4, index 4 uses F04, while
		// index 6 gives month 7 and is lowered to month 6 for F05.
		if (leap > 0 && (lunar.month - 1) == leap) {
			ldays = QiMenEngine.F04(lunar.year);
		} else {
			if (leap > 0 && (lunar.month-1) > leap) --lunar.month;
			ldays = QiMenEngine.F05(lunar.year, lunar.month);
		}
		String[] items = new String[ldays];
		for (int j = 0; j < ldays; ++j) {
			items[j] = QiMenEngine.lunarDayNames[j];
		}
		lunarDayBox.setItems(items);
		// The first day is selected and the solar boxes follow it.
		lunarDayBox.setSelectedIndex(0);
		updateSolarDate(0);
	}

	/**
	 * 根据所选农历日期更新公历各选择框
	 * @param index 农历日选择框的位置
	 */
	protected final void updateSolarDate(int index) {
		// 显示公历
		LunarDate lunar = new LunarDate();
		lunar.year = lunarYearBox.getSelectedIndex() + 1899;
		lunar.month = lunarMonthBox.getSelectedIndex() + 1;
		lunar.day = index + 1;
		lunar.leap = false;
		int leap = QiMenEngine.F03(lunar.year);
		// Turns the month index back into a month and a leap flag. With a value of 4, index 4
		// gives leap month 4, and index 7 gives month 8 lowered to 7.
		if (leap > 0 && (lunar.month - 1) == leap) {
			lunar.leap = true;
		}
		if (leap > 0 && (lunar.month - 1) >= leap) {
			--lunar.month;
		}
		SimpleDateTime d = QiMenEngine.lunarToSolar(lunar);
		// The solar day list is rebuilt for the resulting month before its day is selected, so the
		// index stays in range. Hour and minute keep their selection.
		fillDays(d.getYear(), d.getMonth());
		yearBox.setSelectedIndex(d.getYear() - 1900);
		monthBox.setSelectedIndex(d.getMonth() - 1);
		dayBox.setSelectedIndex(d.getDay() - 1);
		updateResultText();
	}
	/**
	 * 显示所选时间的年月日时干支及纳音
	 */
	protected final void updateResultText() {
		int y = yearBox.getSelectedIndex() + 1900;
		int m = monthBox.getSelectedIndex() + 1;
		int d = dayBox.getSelectedIndex() + 1;
		int h = hourBox.getSelectedIndex();
		int mi = minuteBox.getSelectedIndex();
		// Uses the same shift as refreshCalendar, so the text agrees with the lunar boxes.
		SimpleDateTime dt = QiMenEngine.shiftToNextDay(new SimpleDateTime(y, m, d, h, mi, 0));
		int year = QiMenEngine.yearGanZhi(dt);

		int month = QiMenEngine.monthGanZhi(dt);
		int day = QiMenEngine.dayCode(dt);
		int sc = QiMenEngine.ganZhiOfDate(dt);
		
		TextView tv = (TextView)findViewById(R.id.tvnianming);
		StringBuilder sb = new StringBuilder();
		// The four ganzhi are joined by ideographic spaces. year/2 makes two consecutive year
		// codes share one nayin entry, so codes 0 and 1 both use index 0.
		sb.append(QiMenEngine.ganZhiName(year)).append("　")
		  .append(QiMenEngine.ganZhiName(month)).append("　")
		  .append(QiMenEngine.ganZhiName(day)).append("　")
		  .append(QiMenEngine.ganZhiName(sc)).append("　")
		  .append(QiMenEngine.nayinNames[year/2]);
		tv.setText(sb.toString());
	}
	/**
	 * 按公历年月填充日选择框
	 * @param year
	 * @param month
	 */
	protected final void fillDays(int year,int month) {
		// Labels read as the number, cnday and a space, with one entry per day from daysInMonth.
		int days = QiMenEngine.daysInMonth(year, month);
		String[] items = new String[days];
		String sd = resources.getString(R.string.cnday) + " ";
		for (int i = 0; i < days; ++i) {
			items[i] = (new Integer(i+1).toString()) + sd;
		}
		dayBox.setItems(items);
	}
}
