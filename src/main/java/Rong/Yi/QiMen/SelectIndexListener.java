/*
 * Item-select callback that loads the city list for the chosen index through loadCities.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class SelectIndexListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	
	SelectIndexListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onSelected(View sender, int index) {
    	owner.loadCities(index);
    }  		   
}
