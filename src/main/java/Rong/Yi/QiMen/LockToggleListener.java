/*
 * Flips the popup's locked flag, which makes onSensorChanged ignore readings. It then sets the
 * button to lp_unlock while locked and to lp_lock otherwise.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class LockToggleListener implements View.OnClickListener
{

	final LuoPanPopup owner;

	LockToggleListener(LuoPanPopup luoPanPopup)
	{
		owner = luoPanPopup;
	}

	public void onClick(View v)
	{
		owner.locked = !owner.locked;
		owner.lockButton.setText((owner.locked ? owner.resources.getString(R.string.lp_unlock) : owner.resources.getString(R.string.lp_lock)));
	}

}
