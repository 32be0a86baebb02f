/*
 * Extends GridView so that every touch also reaches an optional GestureDetector, and so that all
 * rows are laid out when the height is wrap_content.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

public class GridViewTouch extends GridView {
	
	GestureDetector gestureDetector = null;
	
	public GridViewTouch(Context context) {
		super(context);
	}
	
	public GridViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setGestureDetector(GestureDetector detector) {
		this.gestureDetector = detector;
	}
	
	@Override
	public boolean dispatchTouchEvent (MotionEvent event) {
		// The detector's return value is ignored, so the grid still handles every event itself.
		if(this.gestureDetector != null)
			this.gestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	// With wrap_content height, measure all rows instead of scrolling
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int expandSpec = heightMeasureSpec;
	    if(getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
	    	// A MeasureSpec keeps its mode in the top two bits, so shifting right by two gives the
	    	// largest size that still fits.
	    	expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
	    }
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
