/*
 * Dialog button handler that dismisses the owner's progress dialog and sets cancelFlag[0], an
 * array slot the owner also hands to DivinationWorker.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class CancelListener   implements android.content.DialogInterface.OnClickListener
{
	final QiMenJu owner;
	
	CancelListener(QiMenJu owner0)
	{
		owner=owner0;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{		
		owner.progressDialog.dismiss();
		owner.cancelFlag[0]=true;
	}
}
