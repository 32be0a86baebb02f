/*
 * Shows the ShanXiang section only when index 11 is chosen and hides it for any other index.
 */
package Rong.Yi.QiMen;

import android.view.View;
import android.widget.ScrollView;

final class ScrollOnTabListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	
	ScrollOnTabListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
	
    @Override
    public final void onSelected(View sender, int index) {

    	if(index == 11){
        	owner.setShanXiangVisible(true);
        	
            ScrollView qjSv = (ScrollView)owner.findViewById(R.id.qijuScrollView);
            // Posting delays the scroll until the visibility change has been processed, so it
            // reaches the new bottom.
            qjSv.post(new ScrollToBottomTask(this, qjSv));
    	}else{
    		owner.setShanXiangVisible(false);
    	}
    	
    	
    } 		   
}
