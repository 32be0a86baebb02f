package Rong.Yi.QiMen;

import android.view.View;

/**
 * Forwards a click to dismiss, which also unregisters the sensor listener.
 */
final class DismissListener implements View.OnClickListener
{

	final LuoPanPopup owner;

	DismissListener(LuoPanPopup luoPanPopup)
	{
		owner = luoPanPopup;
	}

	public void onClick(View v)
	{
		owner.dismiss();
	}

}
