/*
 * Confirm button handler that closes the calendar activity with an OK result carrying its own
 * launching Intent, then plays a slide transition.
 */
package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Event listener for confirm button click
 *
 */
final class CalendarConfirmClickListener implements View.OnClickListener {

  final WnlCalendar calendar;

  CalendarConfirmClickListener(WnlCalendar calendar) {
    this.calendar = calendar;
  }

  @Override
  public final void onClick(View v) 
  {
    Intent it = calendar.getIntent();
    calendar.setResult(Activity.RESULT_OK, it);
    calendar.finish();
    // overridePendingTransition has to follow finish() so the animation applies to this exit.
    calendar.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);   
  }

}
