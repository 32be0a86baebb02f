/*
 * Receives version-check results on the handler's thread. Message 3 opens the update prompt, and
 * message 4 shows an already-latest toast only when owner.cancelled is set.
 */
package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Process messages from update thread
 *
 */
final class UpdateMessageHandler extends Handler {

  final UpdateManager owner;

  /**
   * Construct a new message handler
   */
  UpdateMessageHandler(UpdateManager manager) 
  {
    owner = manager;
  }

  /* (non-Javadoc)
   * @see android.os.Handler#handleMessage(android.os.Message)
   */
  @Override
  public final void handleMessage(Message msg) 
  {
    super.handleMessage(msg);
    switch(msg.what) {
      // Newer version found, ask user start update
      case 3: UpdateManager.showUpdateDialog(owner);
        break;
      // No update, popup toast
      case 4: 
        if(owner.cancelled) {
          Toast.makeText(
              owner.context, 
              owner.resources.getString(R.string.updateAlreadNew), 
              Toast.LENGTH_LONG).show();
          // Resetting the flag makes the toast appear once per request. Later no-update results
          // stay silent until the flag is set again.
          owner.cancelled = false;
        }
        break;
    }
  }

}
