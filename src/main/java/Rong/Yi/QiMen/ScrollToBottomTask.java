/*
 * Runnable that ScrollOnTabListener posts; when it runs on the view's thread, it scrolls the
 * captured ScrollView to the bottom.
 */
package Rong.Yi.QiMen;

import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable
{
	private final ScrollView scrollView;
	final ScrollOnTabListener owner;
	
	ScrollToBottomTask(ScrollOnTabListener listener, ScrollView view)
	{
		owner = listener;
		scrollView = view;
	}
	
    @Override
    public final void run()
    {
    	scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
