/*
 * Posts the prepare-download form off the UI thread. It always sends the given message to the
 * YunActivity handler, with the JSON reply in obj, or with obj unset if postForm threw.
 */
package Rong.Yi.QiMen;

import android.os.Message;

import java.util.List;

final class PrepareDownloadThread extends Thread {

    final DownloadConfirmListener owner;
    private final Message message;
    private final String url;
    private final List params;

    PrepareDownloadThread(DownloadConfirmListener owner, Message message, String url, List params) {
        super();
        this.owner = owner;
        this.message = message;
        this.url = url;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            this.message.obj = QiMenEngine.postForm(url, params);
        } catch (Exception e) {
            QiMenEngine.reserved();
        }

        owner.activity.handler.sendMessage(message);
    }
}
