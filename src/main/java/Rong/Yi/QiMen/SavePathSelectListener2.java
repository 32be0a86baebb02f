/*
 * On a choice, it looks up the class id for the selected item's text through
 * DataManager.getClassId and stores it in clsId.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class SavePathSelectListener2 implements OnItemSelectListener
{
	final SaveHistoryActivity owner;
	
	SavePathSelectListener2(SaveHistoryActivity activity)
	{
		owner = activity;
	}
	
	@Override
	public void onSelected(View sender, int index) {
		owner.clsId = DataManager.getClassId(owner.clsListBox.getSelectedItem().toString());
	}    		
}
