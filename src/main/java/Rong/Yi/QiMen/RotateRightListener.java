/*
 * Forwards a click to LuoPanPopup.rotateRight, which turns the selected ring 30 degrees clockwise.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class RotateRightListener implements View.OnClickListener
{

	final LuoPanPopup owner;

	RotateRightListener(LuoPanPopup luoPanPopup)
	{
		owner = luoPanPopup;
	}

	public void onClick(View v)
	{
		owner.rotateRight();
	}

}
