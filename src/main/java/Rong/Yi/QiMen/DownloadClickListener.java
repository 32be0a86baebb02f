/*
 * Positive-button handler of the registration dialog that builds a progress dialog and starts the
 * download on a worker thread. It stores the bar, the text and the dialog in RegisterHelper, where
 * RegisterHandler updates them from FileDownloadTask's messages.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

final class DownloadClickListener implements
		android.content.DialogInterface.OnClickListener
{
	final RegisterHelper owner;
	
	DownloadClickListener(RegisterHelper helper)
	{
		owner = helper;
	}
	
	// 下载文件
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
		builder.setTitle(owner.resources.getString(R.string.reg_waiting));
		
		
		LayoutInflater inflater = LayoutInflater.from(owner.context);
		View v = inflater.inflate(R.layout.update, null);
		
		owner.progressBar = (ProgressBar) v.findViewById(R.id.progressBarUpdate);
		// A maximum of 100 matches the percentage that FileDownloadTask writes into
		// downloadProgress.
		owner.progressBar.setMax(100);
		owner.progressText = (TextView) v.findViewById(R.id.progressText);
		owner.progressText.setText(owner.resources.getString(R.string.net_reg_prog));
		owner.progressText.setVisibility(View.VISIBLE);
		builder.setView(v);
		
		builder.setNegativeButton(owner.resources.getString(R.string.cancel), new CancelDownloadListener(owner));
		
		owner.progressDialog = builder.create();
		owner.progressDialog.show();

		//下载文件，建立子线程
		owner.downloadThread=new Thread(owner.downloadTask);
		owner.downloadThread.start();
	} 
}
