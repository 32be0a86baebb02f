/*
 * Receives messages from RegisterHelper's worker threads on the UI thread and switches on the
 * message code. Codes 1 to 5 come from FileDownloadTask and drive the progress widgets. Codes -1
 * and 0 come from RegisterRequestThread and update the registration dialog. Any other code is
 * shown as a plain number in the progress text.
 */
package Rong.Yi.QiMen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import org.json.JSONObject;

final class RegisterHandler extends Handler
{
	final RegisterHelper owner;
	
	RegisterHandler(RegisterHelper helper)
	{
		owner = helper;
	}
	
    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        TextView toptext;

        switch(msg.what) {
        
		case 1://更新文件下载的进度
	    	// downloadProgress is read when the message is handled, so the bar shows the latest
	    	// value, not the value from when the message was sent.
	    	owner.progressBar.setProgress(owner.downloadProgress);
	    	owner.progressText.setText(owner.downloadProgress+"%");
            break;
        
		case 2://下载完毕，设置首次运行标志后退出
        	
		    SharedPreferences spfs = owner.context.getSharedPreferences("rongqm", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = spfs.edit();

		    // commit writes the flag synchronously, before exitApp runs.
		    editor.putBoolean("FirstRun", true);
		    editor.commit();
        	
        	owner.progressDialog.dismiss();
        	SysApp.getInstance().exitApp();
	        break;
	        
		case 3://连接超时
        	owner.progressText.setText(owner.resources.getString(R.string.net_timeout));
            break;
		case 4://地址错误
        	owner.progressText.setText(owner.resources.getString(R.string.net_reg_myqq));
            break;
		case 5://文件错误
        	owner.progressText.setText(owner.resources.getString(R.string.net_reg_myqq));
            break;
		case -1://请求超时
			toptext = (TextView) owner.cancelDialogHolder
					.findViewById(R.id.regread);
			if (toptext != null) {
				toptext.setText(owner.resources.getString(R.string.net_timeout)
						+ "。" + owner.resources.getString(R.string.reg_any_wt));
			}
        	break;
        	
		case 0://请求成功
			try {
				JSONObject rslt = (JSONObject) msg.obj;
				if (rslt != null) {
					owner.applyRegResult(rslt);
				}
			} catch (Exception ex) {
				QiMenEngine.reserved();	
			}
			break;
		default:
        	owner.progressText.setText(msg.what+"");			
		}	
    }
}
