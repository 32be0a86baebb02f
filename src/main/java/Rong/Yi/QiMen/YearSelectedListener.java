/*
 * Reloads the calendar through loadForMode when a year is picked. It uses the index plus 1900 and
 * the selected month index plus one.
 */
package Rong.Yi.QiMen;

import android.view.View;

/**
 * Event listener for year selected in list view
 *
 */
final class YearSelectedListener implements OnItemSelectListener {
  final WnlCalendar calendar;

  YearSelectedListener(WnlCalendar wnlCalendar) {
    calendar = wnlCalendar;
  }

  @Override
  public final void onSelected(View view, int index) 
  {
    calendar.loadForMode(index + 1900, (calendar.monthList.getSelectedIndex()+1), calendar.mode);
  }

}
