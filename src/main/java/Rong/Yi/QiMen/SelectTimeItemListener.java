/*
 * Item-select callback that passes the chosen index to the owner's updateFromLunar.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class SelectTimeItemListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	
	SelectTimeItemListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onSelected(View sender, int index) {
    	owner.updateFromLunar(index);
    } 	
}
