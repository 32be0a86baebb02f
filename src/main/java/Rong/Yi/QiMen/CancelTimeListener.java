/*
 * Item-select callback that asks the owning SelectTimeQiJu to reset itself through
 * resetToDefaults.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class CancelTimeListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	
	CancelTimeListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onSelected(View sender, int index) {
    	owner.resetToDefaults();
    }  		   
}
