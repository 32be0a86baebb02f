/*
 * Item-select callback that ignores the index and recomputes the owner's hour GanZhi through
 * refreshHourGanZhi.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ResetTimeListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	
	ResetTimeListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onSelected(View sender, int index) {
    	owner.refreshHourGanZhi();
    }  	
}
