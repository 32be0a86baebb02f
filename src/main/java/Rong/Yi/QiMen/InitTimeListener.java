/*
 * Forwards a click to LuoPanPopup.initTime, which steps the popup's time back two hours.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class InitTimeListener implements View.OnClickListener
{

	final LuoPanPopup owner;

	InitTimeListener(LuoPanPopup luoPanPopup)
	{
		owner = luoPanPopup;
	}

	public void onClick(View v)
	{
		owner.initTime();
	}

}
