/*
 * Negative-button handler for the registration dialog that only closes RegisterHelper's
 * cancelDialogHolder and starts no download.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{	
	final RegisterHelper owner;
	
	DismissDialogListener(RegisterHelper helper)
	{
		owner = helper;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1)
	{
		owner.cancelDialogHolder.dismiss();	
	}
}
