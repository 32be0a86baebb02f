/*
 * Switches LoginActivity between two states on each click. It toggles regLayout's visibility and
 * swaps the title and both button labels, read from MainActivity.resources.
 */
package Rong.Yi.QiMen;

import android.view.View;

final class ToggleLoginRegListener implements View.OnClickListener
{

	final LoginActivity activity;

	ToggleLoginRegListener(LoginActivity loginActivity)
	{
		this.activity = loginActivity;
	}

	@Override
	public void onClick(View arg0)
	{
		// With regLayout shown, the title reads yun_login_title, regButton reads yun_login and
		// loginButton reads yun_reg_user; hiding it swaps them back.
		if(activity.regLayout.getVisibility() == View.GONE)
		{
			activity.regLayout.setVisibility(View.VISIBLE);
			activity.regTitleText.setText(MainActivity.resources.getString(R.string.yun_login_title));
			activity.regButton.setText(MainActivity.resources.getString(R.string.yun_login));
			activity.loginButton.setText(MainActivity.resources.getString(R.string.yun_reg_user));
		}
		else
		{
			activity.regLayout.setVisibility(View.GONE);
			activity.regTitleText.setText(MainActivity.resources.getString(R.string.yun_reg_title));
			activity.regButton.setText(MainActivity.resources.getString(R.string.yun_reg_user));
			activity.loginButton.setText(MainActivity.resources.getString(R.string.yun_login));
		}
	}

}
