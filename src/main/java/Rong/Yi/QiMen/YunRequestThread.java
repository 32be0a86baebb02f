/*
 * Builds the common cloud form fields (device, hardInfo, user, soft, ver) and posts them to the
 * given url on a background thread, keeping the JSON reply in a Message's obj. Exceptions from
 * building or posting are caught and passed on to QiMenEngine.reserved.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class YunRequestThread extends Thread {

    final YunActivity activity;
    private final String url;

    YunRequestThread(YunActivity activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        Message msg = new Message();

        try {
            ArrayList params = new ArrayList();

            params.add(new BasicNameValuePair("device", "android"));
            params.add(new BasicNameValuePair("hardInfo", MainActivity.appTag));
            params.add(new BasicNameValuePair("user", activity.userName));
            params.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
            StringBuilder verSb = new StringBuilder();
            verSb.append(QiMenEngine.yearCode);
            // ver is the year code turned into its decimal string.
            params.add(new BasicNameValuePair("ver", verSb.toString()));

            JSONObject response = QiMenEngine.postForm(url, params);

            msg.obj = response;

        } catch (Exception e) {
            QiMenEngine.reserved();
        }
    }
}
