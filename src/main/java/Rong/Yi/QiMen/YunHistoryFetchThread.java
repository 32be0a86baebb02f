/*
 * Fetches the cloud backup list off the UI thread and always sends exactly one message to the
 * activity handler. The message is 1012 with the JSON reply in obj on success, or 1013 if postForm
 * throws.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.List;

import org.json.JSONObject;

final class YunHistoryFetchThread extends Thread {

    final YunActivity activity;
    private final String url;
    private final List params;

    YunHistoryFetchThread(YunActivity activity, String url, List params) {
        super();
        this.activity = activity;
        this.url = url;
        this.params = params;
    }

    @Override
    public final void run() {
        Message msg = new Message();
        try {
            // A null reply is still sent as 1012; YunMessageHandler treats null as no records.
            JSONObject result = QiMenEngine.postForm(url, params);
            msg.obj = result;
            msg.what = 1012;
        } catch (Exception e) {
            msg.what = 1013;
        } finally {
            activity.handler.sendMessage(msg);
        }
    }
}
