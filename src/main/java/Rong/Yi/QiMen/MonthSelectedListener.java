/*
 * Reloads the calendar when a month is picked. The month is the list's zero-based index plus one,
 * and the year is the year list's index plus 1900.
 */
package Rong.Yi.QiMen;

import android.view.View;

/**
 * Event listener for month selected in list view
 *
 */
final class MonthSelectedListener implements OnItemSelectListener {
  final WnlCalendar calendar;

  /**
   * Create a new month select listener
   */
  MonthSelectedListener(WnlCalendar wnlCalendar) {
    this.calendar = wnlCalendar;
  }

  public final void onSelected(View view, int index) 
  {
    calendar.loadByType(calendar.yearList.getSelectedIndex() + 1900, index + 1, calendar.mode);
  }
}
