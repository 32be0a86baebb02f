/*
 * Turns messages posted from the advice-submission work into dialogs on the thread that owns this
 * handler. In both handled cases it first dismisses the activity's progress dialog. A message with
 * what -1 shows a dialog titled with the net_timeout string. A message with what 0 carries a
 * JSONObject whose "msg" and "advised" fields set the dialog text, the title and the button
 * behaviour.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

final class AdviseHandler extends Handler
{
    final AdviseActivity activity;
    AdviseHandler(AdviseActivity adviseactivity)
    {
        super();
        activity = adviseactivity;
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
        case -1:
            {
                if(activity.dialog != null)
                    activity.dialog.dismiss();
                AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                dlg.setTitle(activity.resources.getString(R.string.net_timeout));
                // The close button has no listener, so pressing it only dismisses this dialog.
                dlg.setPositiveButton(activity.resources.getString(R.string.btnclose), null).show();
                break;
            }
        case 0:
            try
            {
                if(activity.dialog != null)
                    activity.dialog.dismiss();
                // A null obj shows nothing beyond dismissing the progress dialog. A missing "msg"
                // or "advised" key throws a JSONException, which the catch below swallows.
                JSONObject result = (JSONObject)message.obj;
                if(result != null)
                {
                    String s = result.getString("msg");
                    AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                    dlg.setMessage(s);
                    boolean flag = result.getBoolean("advised");
                    if(flag)
                    {
                        dlg.setTitle(activity.resources.getString(R.string.advise_commit_success));
                        // Only the success path attaches DialogOkListener, handing it this
                        // handler; the failure path's close button only closes.
                        dlg.setPositiveButton(activity.resources.getString(R.string.btnclose), new DialogOkListener(this)).show();
                    } else
                    {
                        dlg.setTitle(activity.resources.getString(R.string.advise_commit_error));
                        dlg.setPositiveButton(activity.resources.getString(R.string.btnclose), null).show();
                    }
                }
            }
            catch(Exception exception1)
            {
                QiMenEngine.reserved();
            }
            break;
        default:
            break;
        }
    }

}
