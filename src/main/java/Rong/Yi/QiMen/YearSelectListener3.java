/*
 * Turns a year-list index into a year, with index 0 as 1900. It shows that year's GanZhi name in
 * yearText, computed from a fixed date of 6 June.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class YearSelectListener3 implements OnItemSelectListener
{
	final SaveHistoryActivity owner;
	
	YearSelectListener3(SaveHistoryActivity activity)
	{
		owner = activity;
	}
	
    @Override
    public final void onSelected(View sender, int index) {
    	SimpleDateTime sdt2 = new SimpleDateTime(index+1900, 6, 6, 6, 6, 6);
    	owner.yearText.setText(QiMenEngine.ganZhiName(QiMenEngine.yearGanZhi(sdt2)));
    }  		   
}
