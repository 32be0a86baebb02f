/*
 * Forwards a click to LuoPanPopup.rotateLeft, which turns the selected ring 30 degrees
 * counterclockwise.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class RotateLeftListener implements View.OnClickListener
{

	final LuoPanPopup owner;

	RotateLeftListener(LuoPanPopup luoPanPopup)
	{
		owner = luoPanPopup;
	}

	public void onClick(View v)
	{
		owner.rotateLeft();
	}

}
