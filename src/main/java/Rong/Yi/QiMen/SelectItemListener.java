/*
 * Item-select callback that sets the owner's JingDu from its table entry at the chosen index.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class SelectItemListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	
	SelectItemListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onSelected(View sender, int index) {
    	owner.setJingDuFromTable(index);
    } 	
}
