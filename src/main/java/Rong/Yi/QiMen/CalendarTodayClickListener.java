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
        this.calendar.yearList.setSelectedIndex(newDate.getYear() - 1900);
        this.calendar.monthList.setSelectedIndex(newDate.getMonth() - 1);
        this.calendar.loadByType(newDate.getYear(), newDate.getMonth(), this.calendar.mode);
        break;
      case 1:
        lunarDate = QiMenEngine.toLunar(newDate);
        this.calendar.yearList.setSelectedIndex(lunarDate.year - 1900);
        this.calendar.monthList.setSelectedIndex(lunarDate.month - 1);
        this.calendar.loadByType(
            lunarDate.year, lunarDate.month, this.calendar.mode);
        break;
      case 2:
        newMonthType = QiMenEngine.jieQiIndex(newDate) / 2 - 1;
        int year = newDate.getYear();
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
    this.calendar.hourList.setSelectedIndex(newDate.getHour() / 2);
  }

}
