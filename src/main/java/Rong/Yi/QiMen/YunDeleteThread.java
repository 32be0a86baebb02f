/*
 * Posts a cloud delete request off the UI thread and reports to the YunActivity handler with what
 * 1101 when the reply's delok is true, and 1102 otherwise.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.List;

import org.json.JSONObject;

final class YunDeleteThread extends Thread {

    final YunActivity activity;
    private final String url;
    private final List params;
    private final Message message;

    YunDeleteThread(YunActivity activity, String url, List params, Message message) {
        super();
        this.activity = activity;
        this.url = url;
        this.params = params;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            JSONObject obj = QiMenEngine.postForm(url, params);

            // A null reply or a missing delok field throws here and lands in the catch, so it is
            // reported as 1102 as well.
            boolean delok = obj.getBoolean("delok");

            if (delok) {
                // 删除成功
                message.what = 1101;
            } else {
                // 删除失败
                message.what = 1102;
            }

        } catch (Exception e) {
            // 异常按失败处理
            message.what = 1102;
        }

        activity.handler.sendMessage(message);
    }
}
