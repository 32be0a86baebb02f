/*
 * Hands every message it receives to OpenHistory.updateRowFromMessage, on the looper of the thread
 * that created this handler.
 */
package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;

final class HistoryHandler extends Handler
{
    final OpenHistory history;
    HistoryHandler(OpenHistory history)
    {
        super();
        this.history = history;
    }

    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        history.updateRowFromMessage(msg);
    }
}
