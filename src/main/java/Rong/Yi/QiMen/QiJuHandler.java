/*
 * Handler on the UI side of the QiMenJu search. Messages 0 and 1 set the progress count and found
 * labels to obj's text followed by a full-width space and the ju name. Message 2 copies the
 * results into MainActivity.juHistory and opens FindedActivity.
 */
package Rong.Yi.QiMen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class QiJuHandler extends Handler
{
	final QiMenJu owner;
	
	QiJuHandler(QiMenJu owner0)
	{
		owner=owner0;
	}
	
	@Override
	public final void handleMessage(Message msg)    
	{
		super.handleMessage(msg);
		switch(msg.what)
		{
		case 0:			
			owner.progressCount.setText(msg.obj.toString()+"　"+owner.juName);
		break;
		case 1:
			owner.progressFound.setText(msg.obj.toString()+"　"+owner.juName);
		break;
		case 2:  
			{
				int length=owner.gongList.size();
                // juHistory gets the current settings' year flag and pattern, then an array copy
                // of gongList in which each element is cast to TimeValue, so any element of
                // another type throws ClassCastException.
                MainActivity.juHistory.index=owner.tables.settingsFlags.year;
                MainActivity.juHistory.count=owner.tables.settingsPanA.pattern;
                MainActivity.juHistory.items=new TimeValue[length];
        		for(int index=0;index<length;index++)
        			MainActivity.juHistory.items[index]=(TimeValue)owner.gongList.get(index);
        		FindedActivity.findActivity=owner.activity;
        		FindedActivity.fromHistory=false;
    			Intent intent=new Intent();
    			intent.setClass(owner, FindedActivity.class);
    			owner.startActivity(intent);   
			}
		break;
		}	
	}
}
