/*
 * Shows or hides SelectTimeQiJu's extra inputs as the method wheel changes.
 */
package Rong.Yi.QiMen;

import android.view.View;

/**
 * The 分水訣 inputs are shown only for chart method 11.
 */
final class OnQiMenSelectedListener implements OnItemSelectListener
{
	final SelectTimeQiJu owner;
	OnQiMenSelectedListener(SelectTimeQiJu dialog)
	{
		owner = dialog;
	}
    @Override
    public final void onSelected(View sender, int index) {
    	// Every other index hides them.
    	owner.setShanXiangVisible(index == 11);
    }
}
