/*
 * Switches the calendar between three display modes when a radio button changes, remembering the
 * previous mode first.
 */
package Rong.Yi.QiMen;

import android.widget.RadioGroup;

/**
 * Event listener for radio button changes among solar,  lunar
 * or gangzhi.
 *
 */
final class CalendarModeChangeListener implements RadioGroup.OnCheckedChangeListener {

  final WnlCalendar calendar;

  CalendarModeChangeListener(WnlCalendar calendar) {
    this.calendar = calendar;
  }

  /* (non-Javadoc)
   * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
   */
  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId) 
  {
    // calendarType keeps the old mode, so it must be copied before mode is overwritten.
    calendar.calendarType = calendar.mode;
    // radioWnlGL sets mode 0, radioWnlNL sets 1 and radioWnlGZL sets 2. Any other id leaves mode
    // as it was, yet setViewMode still runs.
    switch(checkedId) {
      case R.id.radioWnlGL: 
        calendar.mode = 0;
        break;
      case R.id.radioWnlNL: 
        calendar.mode = 1;
        break;
      case R.id.radioWnlGZL:
        calendar.mode = 2;
        break;
    }
    calendar.setViewMode(calendar.mode);
  }

}
