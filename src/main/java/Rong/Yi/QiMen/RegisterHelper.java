/*
 * Runs the online registration flow. showRegDialog shows a dialog with its download button
 * disabled and starts RegisterRequestThread to post device details. RegisterHandler passes the
 * reply to applyRegResult, which shows the server's text and enables the button only when
 * registered. The button then opens a progress dialog and runs FileDownloadTask. The fields below
 * are shared by the UI thread and both worker threads.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class RegisterHelper
{
	/**
	 * These message codes have the same numeric values that RegisterRequestThread,
	 * FileDownloadTask and RegisterHandler use as literals.
	 */
	final private int MSG_TIMEOUT = -1;
	final private int MSG_RESULT = 0; // 请求成功

    final private int MSG_PROGRESS=1;//改变子线程中进度条的进度
    final private int MSG_DONE=2;//文件下载完毕
    final private int MSG_NET_TIMEOUT=3;
    final private int MSG_URL_ERROR=4;
    final private int MSG_FILE_ERROR=5;
    
    Resources resources;
	
	public RegisterHelper(Context ctx, Resources res)
	{
		context = ctx;
		resources = res;
	}
	
	public final void showRegDialog(String regcode, String localScr)
	{
		// RegisterRequestThread reads regCode and FileDownloadTask reads localFilePath, so both
		// must be set before either thread starts.
		regCode = regcode;
		localFilePath = localScr;
		
		LayoutInflater localInflater = LayoutInflater.from(context);
		
		View localView = localInflater.inflate(R.layout.about_reg, null);
		TextView regread = (TextView)localView.findViewById(R.id.regread);
		regread.setText(resources.getString(R.string.reg_info_waiting));

		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setView(localView);
		ad.setTitle(resources.getString(R.string.reg_msg_tip_ttle));
		ad.setPositiveButton(resources.getString(R.string.reg_now), new DownloadClickListener(this));
		ad.setNegativeButton(resources.getString(R.string.reg_later), new DismissDialogListener(this));
		
		cancelDialogHolder = ad.create();
		cancelDialogHolder.show();
		// The button can only be fetched after show(). It stays disabled until applyRegResult sees
		// reged set to true.
		cancelDialogHolder.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		
		String deviceInfoString = Build.MODEL + "," 
				+ Build.VERSION.SDK + ","
				+ Build.VERSION.RELEASE;

		List<BasicNameValuePair> upParams = new ArrayList<BasicNameValuePair>();
		upParams.add(new BasicNameValuePair("device", "android"));
		upParams.add(new BasicNameValuePair("sysver", deviceInfoString));
		upParams.add(new BasicNameValuePair("hardinfo", MainActivity.appTag));
		upParams.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
		upParams.add(new BasicNameValuePair("ver", "" + QiMenEngine.yearCode));
		
		new RegisterRequestThread(this, upParams).start();		
	}

	/**
	 * The handler is created on the thread that constructs RegisterHelper, so that thread's Looper
	 * receives the worker messages.
	 */
	Handler handler = new RegisterHandler(this);
	Context context;
	AlertDialog cancelDialogHolder;
    /**
     * CancelDownloadListener writes this on the UI thread, and FileDownloadTask checks it after
     * each chunk.
     */
    Boolean cancelled= false;//终止文件下载的标志位
    Thread downloadThread=null;//文件下载的子线程
    Runnable downloadTask = new FileDownloadTask(this);//下载任务;
	Dialog progressDialog;//进度条对话框
    ProgressBar progressBar;
    TextView progressText;//进度值文本框
    String remoteFilePath = "";
	String localFilePath = "";
	String regCode = "";
	int downloadProgress = 0;

    public final void applyRegResult(JSONObject rslt)
    {
		try{
		boolean reged = rslt.getBoolean("reged");
		String reginfo = rslt.getString("reginfo");

		Button multistockbutton=cancelDialogHolder.getButton(DialogInterface.BUTTON_POSITIVE);
		
		TextView regread = (TextView)cancelDialogHolder
				.findViewById(R.id.regread);
		
		regread.setText(reginfo);

		if(reged){
			// regfile names the remote file that FileDownloadTask requests; it is set only for a
			// registered reply.
			remoteFilePath = rslt.getString("regfile");
			multistockbutton.setEnabled(true);
		}else{
			multistockbutton.setEnabled(false);
		}
		}catch(Exception ex){QiMenEngine.reserved();}
    }
}
