/*
 * Routes a click to showReplaceDevice on the AboutActivity given at construction.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class AboutClickListener implements View.OnClickListener
{

	final AboutActivity activity;

	AboutClickListener(AboutActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{

		activity.showReplaceDevice();
		
	}


}
