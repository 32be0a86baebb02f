/*
 * Asks the server for the newest version on a worker thread and reports through owner.doneHandler.
 * It sends message 3 when an update applies, and message 4 when none applies or no JSON came back.
 */
package Rong.Yi.QiMen;

import android.net.Uri;
import android.os.Build;

import org.json.JSONObject;

/**
 * Background worker for version check
 *
 */
final class VersionCheckThread extends Thread {

  final UpdateManager owner;

  /**
   * Create a new version checker
   */
  VersionCheckThread(UpdateManager manager) 
  {
    this.owner = manager;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Thread#run()
   */
  @Override
  public final void run() 
  {
    // Send request to server for new version
    String deviceInfo = Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
    // Device info is URL-encoded with commas kept literal, and reg is sent as true or false.
    String url = owner.versionText + QiMenEngine.actionNames[QiMenEngine.modeTwo] + "?device=android&sysver=" +
      Uri.encode(deviceInfo, ",") + "&hardinfo=" + MainActivity.appTag + "&soft=" + QiMenEngine.appTag +
      "&ver=" + QiMenEngine.yearCode + "&reg=" + QiMenEngine.isMaxYear();
    try {
      JSONObject jsonObj = QiMenEngine.getJson(url);
      if(jsonObj == null) {
        owner.doneHandler.sendEmptyMessage(4);
      } else {
        int tver = jsonObj.getInt("testver");
        int rver = jsonObj.getInt("regver");
        // The download URL is stored in owner.errorMessage, where DownloadRunnable reads it.
        owner.errorMessage = jsonObj.getString("url");
        // Set update tips
        owner.updateTip = owner.resources.getString(R.string.updateNewVer) + jsonObj.getString("name") + 
          owner.resources.getString(R.string.updateToNewVer) + jsonObj.getString("mem");
        // Registered copies compare regver against yearCode and others compare testver. With
        // yearCode 5, a server value of 6 sends message 3 and a value of 5 sends message 4.
        if(QiMenEngine.isMaxYear()) {
          // New version is higher, we can update
          if(rver > QiMenEngine.yearCode) 
            owner.doneHandler.sendEmptyMessage(3);
          else  // No need to update
            owner.doneHandler.sendEmptyMessage(4);
        } else {
          if(tver > QiMenEngine.yearCode) 
            owner.doneHandler.sendEmptyMessage(3);
          else   // No need to update
            owner.doneHandler.sendEmptyMessage(4);
        }
      }
    } catch(Exception e) {
      // Exceptions such as a missing key send no message at all.
      QiMenEngine.reserved();
    }
  }
}
