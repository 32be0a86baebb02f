/*
 * Maps a shichen index onto the clock lists. Index 3 selects hour entry 6 and minute entry 0, and
 * entry 3 in gzShiChenList.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class SelectHourListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	
	SelectHourListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onSelected(View sender, int index) {
    	owner.hourList.setSelectedIndex(index * 2);
    	owner.minuteList.setSelectedIndex(0);
    	owner.gzShiChenList.setSelectedIndex(index);
    }  	
}
