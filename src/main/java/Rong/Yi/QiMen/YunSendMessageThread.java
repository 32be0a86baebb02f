/*
 * General-purpose cloud request thread: it posts the form to url and then delivers the caller's
 * Message to the activity handler, with the JSON reply in obj. The message's what code decides the
 * branch YunMessageHandler takes.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.List;

import org.json.JSONObject;

final class YunSendMessageThread extends Thread {

    final YunActivity activity;
    private final Message message;
    private final String url;
    private final List params;

    YunSendMessageThread(YunActivity activity, Message message, String url, List params) {
        super();
        this.activity = activity;
        this.message = message;
        this.url = url;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            JSONObject responseJson = QiMenEngine.postForm(url, params);

            // If postForm throws, obj keeps whatever the caller put there.
            message.obj = responseJson;

        } catch (Exception e) {
            QiMenEngine.reserved();
        }

        // 无论请求成败都通知界面
        activity.handler.sendMessage(message);
    }
}
