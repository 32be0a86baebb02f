/*
 * A WebView that turns on pinch zoom from each of its constructors. From HONEYCOMB onward it
 * enables the built-in zoom with the on-screen controls hidden. On older releases it gets the zoom
 * button controller by reflection, and onTouchEvent hides that controller after every touch.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Method;

public class ZoomWebView extends WebView {
	private ZoomButtonsController zoomButtons = null;

	public ZoomWebView(Context context) {
		super(context);

		initZoom();
	}

	public ZoomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initZoom();
	}

	public ZoomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initZoom();
	}

	private void initZoom() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getSettings().setBuiltInZoomControls(true);
			this.getSettings().setDisplayZoomControls(false);
		} else {
			try {
				Class<?> webView = Class.forName("android.webkit.WebView");
				Method method = webView.getMethod("getZoomButtonsController");
				// If the reflection fails, zoomButtons stays null and touches are handled without
				// hiding anything.
				zoomButtons = (ZoomButtonsController) method.invoke(this, null);
			} catch (Exception e) {
				QiMenEngine.reserved();
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (zoomButtons != null)
			zoomButtons.setVisible(false);

		// Always reports the touch as consumed, whatever the superclass returned.
		return true ;
	}
}
