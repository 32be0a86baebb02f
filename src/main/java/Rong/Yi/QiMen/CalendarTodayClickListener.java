/*
 * Jumps the calendar to the current date in whichever mode is shown. It converts now to that
 * mode's year and month, selects both in the lists, reloads through loadByType and finally selects
 * the current two-hour slot.
 */
package Rong.Yi.QiMen;

import android.view.View;

/**
 * Event handler for today button click
 *
 */
final class CalendarTodayClickListener implements View.OnClickListener {

  final WnlCalendar calendar;

  CalendarTodayClickListener(WnlCalendar calendar) {
    this.calendar = calendar;
  }

  @Override
  public final void onClick(View view) 
  {
    SimpleDateTime newDate = new SimpleDateTime();
    LunarDate lunarDate;
    int newMonthType;
    switch(this.calendar.mode) {
      case 0:
        // List indexes are offset from 1900 and months are zero-based, matching the +1900 and +1
        // in MonthSelectedListener.
        this.calendar.yearList.setSelectedIndex(newDate.getYear() - 1900);
        this.calendar.monthList.setSelectedIndex(newDate.getMonth() - 1);
        this.calendar.loadByType(newDate.getYear(), newDate.getMonth(), this.calendar.mode);
        break;
      case 1:
        lunarDate = QiMenEngine.toLunar(newDate);
        // In a year with a leap month the list holds the leap month right after its namesake.
        newMonthType = lunarDate.month - 1;
        // For example, with F03 giving 4 for the year and lunar month 5, the index becomes 5 and
        // loadByType receives 6.
        if (QiMenEngine.F03(lunarDate.year) > 0 && (lunarDate.leap || lunarDate.month > QiMenEngine.F03(lunarDate.year)))
          newMonthType++;
        this.calendar.yearList.setSelectedIndex(lunarDate.year - 1900);
        this.calendar.monthList.setSelectedIndex(newMonthType);
        this.calendar.loadByType(
            lunarDate.year, newMonthType + 1, this.calendar.mode);
        break;
      case 2:
        // Two jieQiIndex steps make one month. An index of 0 or 1 yields -1, which is wrapped
        // below to 11 of the previous year.
        newMonthType = QiMenEngine.jieQiIndex(newDate) / 2 - 1;
        int year = newDate.getYear();
        // Before 小寒 the latest term is last year's 冬至, so the month is last year's 子月.
        if (newMonthType == 10 && newDate.getMonth() == 1)
          year--;
        if(newMonthType < 0) {
          newMonthType = 11;
          year--;
        }
        this.calendar.yearList.setSelectedIndex(year - 1900);
        this.calendar.monthList.setSelectedIndex(newMonthType);
        this.calendar.loadByType(year, 
            	newMonthType + 1, this.calendar.mode);
        break;
    }
    // Maps clock hours to twelve two-hour slots. Hour 23 gives 24/2 = 12, and 12 % 12 = 0, the
    // same slot as hour 0; hour 13 gives 7.
    this.calendar.hourList.setSelectedIndex((newDate.getHour() + 1) / 2 % 12);
  }

}
