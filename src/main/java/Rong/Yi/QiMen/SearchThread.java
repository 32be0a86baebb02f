/*
 * Posts formParams to url through QiMenEngine.postForm off the main thread and reports the outcome
 * through the owner's handler. A non-null result is sent with what set to 1 and the response in
 * obj. A null result or an exception is sent with what set to -1.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.List;

final class SearchThread extends Thread {
    private final String url;
    private final List formParams;
    final SysSetup owner;

    SearchThread(SysSetup sysSetup, String str, List list) {
        owner = sysSetup;
        url = str;
        formParams = list;
    }

    @Override
    public final void run() {
        // A single Message is built up and sent in finally, so every run sends exactly one
        // message, even when postForm throws.
        Message message = new Message();
        try {
            message.obj = QiMenEngine.postForm(url, formParams);
            if (message.obj != null) {
                message.what = 1;
            } else {
                message.what = -1;
            }
        } catch (Exception e) {
            message.what = -1;
            QiMenEngine.reserved();
        } finally {
            owner.handler.sendMessage(message);
        }
    }
}
