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
  
  TextView solarText;
  TextView lunarText;
  TextView ganzhiText;
  TextView weekText;
  TextView festivalText;
  TextView extraText;

  CalendarViewHolder(WnlCalendar calendar) {
    this.calendar = calendar;
  }
}
