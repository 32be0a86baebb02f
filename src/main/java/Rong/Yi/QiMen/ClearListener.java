/*
 * Item-select callback that makes the owning SelectTimeQiJu recompute its solar day through
 * refreshSolarDay.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ClearListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	
	ClearListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
	@Override
	public void onSelected(View sender, int index) {
		owner.refreshSolarDay();
	}    		
}
