/*
 * On a selection, it fills shanXiangJuShuList with QiMenChart.shanXiangJuShuNames for that index.
 * It then resets the list to its first entry and calls updateJingDu.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class QiJuSelectListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	
	QiJuSelectListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onSelected(View sender, int index) {
    	owner.shanXiangJuShuList.setItems(QiMenChart.shanXiangJuShuNames[index]);
    	owner.shanXiangJuShuList.setSelectedIndex(0);
    	owner.updateJingDu(); 
    }  
}
