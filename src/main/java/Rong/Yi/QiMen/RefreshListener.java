/*
 * Item-select callback that ignores the chosen index and only calls the owner's updateJingDu.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class RefreshListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	
	RefreshListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onSelected(View sender, int index) {
    	owner.updateJingDu();
    }  			   
}
