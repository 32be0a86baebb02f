/*
 * On a long press of a day cell, records the day offset in calendar.hour and toggles the context
 * menu next to that cell.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

/**
 * Event listener when an item in month grid is long clicked.
 *
 */
final class CalendarLongClickListener implements AdapterView.OnItemLongClickListener {

  final WnlCalendar calendar;

  CalendarLongClickListener(WnlCalendar calendar) {
    this.calendar = calendar;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
      long id) 
  {
    // Cells before dayIndex or past the month's last day are padding. With dayIndex 3 and
    // monthDays 30 only positions 3 to 32 qualify, and position 3 stores 0.
    if(!((position < calendar.dayIndex) || (position >= (calendar.dayIndex + calendar.monthDays)))) {
      calendar.hour = position - calendar.dayIndex;
      if(calendar.contextMenu.isShowing()) {
        calendar.contextMenu.dismiss();
      } else {
        calendar.contextMenu.showAsDropDown(view, 10, -20);
      }
      return true;
    }
    // Returning false leaves long presses on padding cells unconsumed.
    return false;
  }

}
