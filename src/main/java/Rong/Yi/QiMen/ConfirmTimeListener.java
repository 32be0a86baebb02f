/*
 * Item-select callback that opens the owner's GanZhi year dialog through showGanZhiYearDialog.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ConfirmTimeListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	
	ConfirmTimeListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onSelected(View sender, int index) {
    	owner.showGanZhiYearDialog();
    }  		   
}
