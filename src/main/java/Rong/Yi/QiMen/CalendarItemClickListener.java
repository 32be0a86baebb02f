/*
 * Handles a tap on a calendar grid item by closing any open long-press menu and passing the tapped
 * position to navigate.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.AdapterView;

/**
 * Event listener for selection change of time 
 *
 */
final class CalendarItemClickListener implements AdapterView.OnItemClickListener {

  final WnlCalendar calendar;

  CalendarItemClickListener(WnlCalendar calendar) {
    this.calendar = calendar;
  }

  public final void onItemClick(android.widget.AdapterView<?> p, View v, int position,
      long id) 
  {
    // Closing the menu first means any tap on the grid also cancels a pending menu.
    if(calendar.contextMenu.isShowing()) {
      calendar.contextMenu.dismiss();
    }
    calendar.navigate(position);
  };

}
