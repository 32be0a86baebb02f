/*
 * Downloads the update package on a worker thread. It opens the URL held in owner.errorMessage and
 * streams it in 1 KB chunks into a fixed apk file on external storage. Progress goes through
 * owner.progressHandler: message 1 follows each read and message 2 the end of the stream.
 * Exceptions are swallowed, and the progress dialog is dismissed on every path.
 */
package Rong.Yi.QiMen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Background worker to download new version file.
 *
 */
final class DownloadRunnable implements Runnable {

  final UpdateManager owner;

  /**
   * Construct a new downloader
   */
  DownloadRunnable(UpdateManager manager) {
    owner = manager;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  public final void run() 
  {
    int fileSize;
    int downFileSize = 0;
    File fileFolder;  // Folder of the update file
    FileOutputStream fout;  // File output stream
    File fileFullPath;  // Path to the update file
    try {
      // Connect to server
      URL connectUrl = new URL(owner.errorMessage);
      HttpURLConnection httpConnection = (HttpURLConnection)connectUrl.openConnection();
      // Only the connect phase is limited to 20 seconds; reads get no timeout here.
      httpConnection.setConnectTimeout(20000);
      httpConnection.connect();
      // Get update file size
      fileSize = httpConnection.getContentLength();
      // Get input stream of server
      InputStream is = httpConnection.getInputStream();
      // Create folder if not exists
      fileFolder = new File("/sdcard/RongQM/");
      if(!fileFolder.exists()) {
        fileFolder.mkdir();
      }
      // Create output 
      fileFullPath = new File("/sdcard/RongQM/qimen.apk");
      fout = new FileOutputStream(fileFullPath);
      // Buffer size for one cycle
      byte[] buffer = new byte[1024];
      int numReaded;
      // Loop until download finish or user cancelled
      do { 
        // Besides ending at end of stream, the loop stops once CancelDownloadListener2 sets
        // owner.downloading, which leaves the partly written file in place.
        numReaded = is.read(buffer);
        // Advance progress bar
        downFileSize += numReaded;
        // Percentage of getContentLength; for example, 1024 of 2048 bytes gives 50.
        owner.progress = (int)((float)downFileSize / fileSize * 100);
        owner.progressHandler.sendEmptyMessage(1);
        // Break if download finish
        if(numReaded <= 0) { 
          owner.progressHandler.sendEmptyMessage(2);  // notify download finish
          break; 
        }
        fout.write(buffer, 0, numReaded);
      } while(!owner.downloading);    
      // Clean resource
      is.close();
      fout.close();
    } catch(MalformedURLException e) {
     QiMenEngine.reserved();
    } catch(Exception e) {
      QiMenEngine.reserved();
    }
    // Dismiss progress dialog
    owner.progressDialog.dismiss();
  }
}
