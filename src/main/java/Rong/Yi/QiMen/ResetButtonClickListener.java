/*
 * Locate-button handler that disables the button and starts location updates; SelectTimeHandler
 * enables it again on message 1.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ResetButtonClickListener implements View.OnClickListener
{
	final SelectTimeQiJu owner;
	
	ResetButtonClickListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onClick(View v) {
		owner.locateButton.setEnabled(false);
		owner.startLocationUpdates();
    }
}
