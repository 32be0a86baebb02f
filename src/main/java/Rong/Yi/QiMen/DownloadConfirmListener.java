/*
 * Starts the download of one cloud backup once the user confirms. This happens only on the
 * positive button and only while a history entry is selected. It builds the PrepareDown request
 * from the device, hardware tag, user, app tag, year code and the backup's directory name.
 * PrepareDownloadThread sends it, and the reply reaches YunMessageHandler as message 101.
 */
package Rong.Yi.QiMen;

import android.content.DialogInterface;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final YunActivity activity;
    /**
     * Directory name of the chosen backup, fixed when the dialog is built and sent as the dirname
     * field.
     */
    private final String dirName;

    DownloadConfirmListener(YunActivity activity, String dirName) {
        this.activity = activity;
        this.dirName = dirName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 须已选中一条备份
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (activity.historyBox.getSelectedIndex() != -1) {

                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(QiMenEngine.datePrefix);
                urlBuilder.append("RongYi/PrepareDown");
                String url = urlBuilder.toString();

                List params = new ArrayList();
                params.add(new BasicNameValuePair("device",   "android"));
                params.add(new BasicNameValuePair("hardinfo", MainActivity.appTag));
                params.add(new BasicNameValuePair("user",    activity.userName));
                params.add(new BasicNameValuePair("soft",    QiMenEngine.appTag));
                StringBuilder verSb = new StringBuilder();
                verSb.append(QiMenEngine.yearCode);
                params.add(new BasicNameValuePair("ver",     verSb.toString()));
                params.add(new BasicNameValuePair("dirname", this.dirName));

                Message msg = new Message();
                // Code 101 makes YunMessageHandler pass the reply JSON to handleDownloadPrepared.
                msg.what = 101;

                new PrepareDownloadThread(this, msg, url, params).start();
            }
        }
    }
}
