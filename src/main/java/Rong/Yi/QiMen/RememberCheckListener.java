/*
 * Copies the checkbox state into QiMenEngine.ready; unchecking it also calls
 * QiMenEngine.setAccount with empty strings.
 */
package Rong.Yi.QiMen;

import android.widget.CompoundButton;

final class RememberCheckListener implements CompoundButton.OnCheckedChangeListener
{

	final LoginActivity activity;

	RememberCheckListener(LoginActivity loginactivity)
	{
		activity = loginactivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
			QiMenEngine.ready = isChecked;
			if(!QiMenEngine.ready)
			{
				QiMenEngine.setAccount("", "");
			}
	}

}
