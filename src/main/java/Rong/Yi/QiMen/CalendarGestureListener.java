/*
 * Turns a fling on the calendar into navigation. Horizontal and vertical travel are checked
 * separately, and each axis that moves past 100 pixels calls onNavChanged with 0 for right, 1 for
 * left, 3 for down or 2 for up.
 */
package Rong.Yi.QiMen;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture event listener for calendar view to detect flip
 *
 */
final class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {

  final WnlCalendar calendar;

  /**
   * Create a new gesture listener
   */
  CalendarGestureListener(WnlCalendar calendar) {
    this.calendar = calendar;
  }

  @Override
  public final boolean onFling(MotionEvent event1, MotionEvent event2,
      float velocityX, float velocityY) 
      {
    float offsetX = event2.getX() - event1.getX();
    float offsetY = event2.getY() - event1.getY();
    // Both axes are tested on their own, so a diagonal fling of 150 by 120 pixels triggers two
    // navigation calls; velocity plays no part.
    if((offsetX > 0) && (Math.abs(offsetX) > 100)) {  // Right
      calendar.onNavChanged(0);
    } else if((offsetX < 0) && (Math.abs(offsetX) > 100)) {  // Left
      calendar.onNavChanged(1);
    }
    if((offsetY > 0) && (Math.abs(offsetY) > 100)) {  //Down
      calendar.onNavChanged(3);
    } else if((offsetY < 0) && (Math.abs(offsetY) > 100)) {  // Up
      calendar.onNavChanged(2);
    }
    // Always consumes the fling, even when neither threshold was passed.
    return true;
      }
}
