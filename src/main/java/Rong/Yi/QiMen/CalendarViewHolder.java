/*
 * Plain holder for one calendar cell's root view and its six text views, plus a back reference to
 * the owning calendar.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.TextView;

/**
 * View holder class for calendar view component
 *
 */
final class CalendarViewHolder {

  final WnlCalendar calendar;

  View root;
  
  TextView GL;
  TextView NL;
  TextView GZ;
  TextView GLMonth1;
  TextView JJ;
  TextView GLMonth2;

  CalendarViewHolder(WnlCalendar calendar) {
    this.calendar = calendar;
  }
}
