/*
 * A nested ScrollView that passes vertical drags to an enclosing ScrollView only when it can
 * scroll no further in the drag's direction. onInterceptTouchEvent records the touch-down Y and
 * stops parentScroll from intercepting until touch-up. On each move, onTouchEvent compares the new
 * Y with lastTouchY to get the direction, and compares the scroll position with 0 and with the
 * child's overflow height. At an edge it lets the parent take the gesture again. When parentScroll
 * is null, both methods act like a plain ScrollView.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class SubScrollView extends ScrollView {
    private int pendingOffset = 0;
    /**
     * Y of the touch-down or of the last move this view consumed; each new move is compared
     * against it to tell up from down.
     */
    int lastTouchY;
    int savedOffset = 0;
    public ScrollView parentScroll;

    public SubScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Always returns the superclass result; its only extra effect is to turn the parent's
     * interception off on ACTION_DOWN and back on at ACTION_UP.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;
        if (parentScroll == null) {
            result = super.onInterceptTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) event.getY();
            parentScroll.requestDisallowInterceptTouchEvent(true);
            result = super.onInterceptTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            parentScroll.requestDisallowInterceptTouchEvent(false);
            result = super.onInterceptTouchEvent(event);
        } else {
            result = super.onInterceptTouchEvent(event);
        }
        return result;
    }


    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        View child = getChildAt(0);
        if (parentScroll != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            int child_h = child.getMeasuredHeight();
            int scroll_h = getMeasuredHeight();
            // Largest reachable scrollY, e.g. child 1500 px in a 600 px view gives 900; a child
            // shorter than the view makes it negative, so upward drags always go to the parent.
            int maxY = child_h - scroll_h;
            int scroll = this.getScrollY();
            int y = (int) event.getY();
            if (lastTouchY < y) //向下滑动
            {
                if (scroll <= 0) {
                    parentScroll.requestDisallowInterceptTouchEvent(false);
                    // Returning false skips super.onTouchEvent below, so this view does not scroll
                    // and the now-allowed parent can claim the drag.
                    result = false;
                } else {
                    parentScroll.requestDisallowInterceptTouchEvent(true);
                }
            } else if (lastTouchY > y) //向上滑动
            {
                if (scroll >= maxY) {
                    parentScroll.requestDisallowInterceptTouchEvent(false);
                    result = false;
                } else {
                    parentScroll.requestDisallowInterceptTouchEvent(true);
                }
            }
            // at an edge the event goes to the parent and the last position is kept
            if (result) {
                lastTouchY = y;
            }
        }
        // The superclass handles the event only when this view keeps it, including every non-move
        // event.
        if (result) {
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
