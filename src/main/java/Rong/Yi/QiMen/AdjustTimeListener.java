/*
 * Forwards a click to LuoPanPopup.adjustTime, which moves the popup's time two hours forward.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class AdjustTimeListener implements View.OnClickListener
{

	final LuoPanPopup owner;

	AdjustTimeListener(LuoPanPopup luoPanPopup)
	{
		owner = luoPanPopup;
	}

	public void onClick(View v)
	{
		owner.adjustTime();
	}

}
