/*
 * Click handler that refills the owner's date lists from a newly constructed SimpleDateTime.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class NewTimeClickListener implements View.OnClickListener
{
	final SelectTimeQiJu owner;
	
	NewTimeClickListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
	@Override
	public void onClick(View v) {
		SimpleDateTime dt = new SimpleDateTime();
		owner.fillDateLists(dt);			
	}	
}
