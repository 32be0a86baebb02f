/*
 * Runs a licence sync on a background thread. It posts device, version and account fields to an
 * address built from task.userName, then acts on three flags in the JSON reply. isdel deletes the
 * database file. A nonzero crc32 that differs from the local CRC value empties the files and lib
 * folders under task.userKey. clpass clears the stored password.
 */
package Rong.Yi.QiMen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Background worker to check for license credential and invalidation according
 * to server response.
 *
 */
final class SyncCheckThread extends Thread {

  final LicenseManager task;

  SyncCheckThread(LicenseManager taskManager) {
    this.task = taskManager;
  }
  /* (non-Javadoc)
   * @see java.lang.Thread#run()
   */
  @Override
  public final void run() 
  {
    // Assemble the url
    String url;
    try {
      // The address is task.userName followed by the action name at index modeZero.
      url = task.userName + "/" + QiMenEngine.actionNames[QiMenEngine.modeZero];
      // Post request to server
      List<NameValuePair> nvps = new ArrayList<NameValuePair>();
      nvps.add(new BasicNameValuePair("device", "android"));
      nvps.add(new BasicNameValuePair("hardinfo", task.userVersion));
      nvps.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
      nvps.add(new BasicNameValuePair("ver", QiMenEngine.yearCode + ""));
      // reg is sent as 1 or 0 here, whereas VersionCheckThread sends true or false.
      nvps.add(new BasicNameValuePair("reg", (QiMenEngine.isMaxYear() ? 1 : 0) + ""));
      nvps.add(new BasicNameValuePair("user", QiMenEngine.accountName));
      JSONObject jsonObj = QiMenEngine.postForm(url, nvps);
      // Get server response
      if(jsonObj != null) {
        // Remove database file if requested
        boolean isDel = jsonObj.getBoolean("isdel");
        if(isDel) {
          try {
            File f = new File(QiMenEngine.getDbPath());
            f.delete();
          } catch(Exception ee) {
            QiMenEngine.reserved();
          }
        }
        // Remove data and library files if crc not match
        long crcServer = jsonObj.getLong("crc32");
        // A crc32 of 0 turns this check off.
        if((crcServer != 0) && (crcServer != QiMenEngine.getCrcValue())) {
          try {
            // Delete data files
            File dir = new File(task.userKey + "/files");
            // listFiles returns null for a missing folder. The exception that follows is caught
            // and ends the deletions.
            File[] files = dir.listFiles();
            for(int i = 0; i < files.length; i++) {
              files[i].delete();
            }
            // Delete library files
            dir = new File(task.userKey + "/lib");
            files = dir.listFiles();
            for(int i = 0; i < files.length; i++) {
              files[i].delete();
            }
          } catch(Exception ce) {
            QiMenEngine.reserved();
          }
        }
        // Clear password if requested
        boolean clpass = jsonObj.getBoolean("clpass");
        if(clpass) {
          QiMenEngine.clearPassword();
        }
      }
    } catch(Exception e) {
      QiMenEngine.reserved();
    }
  }
}
