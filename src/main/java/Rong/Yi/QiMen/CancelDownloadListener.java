/*
 * Negative-button handler for the download progress dialog: closes that dialog and sets the flag
 * that stops the download loop.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;

final class CancelDownloadListener implements
	android.content.DialogInterface.OnClickListener 
{
	final RegisterHelper owner;
	
	CancelDownloadListener(RegisterHelper helper)
	{
		owner = helper;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		//终止当前的下载
		owner.progressDialog.dismiss();
		owner.cancelled = true;
	}
}
