/*
 * Runs on a worker thread to download a file. It sends a GET request for remoteFilePath, writes
 * the body to localFilePath and reports to RegisterHelper's handler with message codes: 1 for
 * progress, 2 for finished, 3 for a timeout or a non-200 reply, 4 for a bad URL and 5 for a file
 * error. The loop checks cancelled after each chunk, so a cancel takes effect only after the
 * current chunk has been written.
 */
package Rong.Yi.QiMen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

final class FileDownloadTask implements Runnable
{
	final RegisterHelper owner;
	
	FileDownloadTask(RegisterHelper helper)
	{
		owner = helper;
	}
	
    @Override
    public final void run()
    {
		try {
			URL url = new URL(QiMenEngine.datePrefix + "RongYi/OpenFileStream?filePath=" + owner.remoteFilePath);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(20000);
			urlConn.setRequestMethod("GET");
			urlConn.connect();

			if (urlConn.getResponseCode() == 200) {

				InputStream inputStream = urlConn.getInputStream();
				int filesize = urlConn.getContentLength();

				File outFile = new File(owner.localFilePath);
				if (outFile.exists()) {
					outFile.delete();
				}
				FileOutputStream fos = new FileOutputStream(outFile);

				int bytesum = 0;
				int byteread = 0;
				byte[] buffer = new byte[20 * 1024];
				do {
					byteread = inputStream.read(buffer);
					bytesum += byteread;
					// 更新进度条的进度
					owner.downloadProgress = (int) (((float) bytesum / filesize) * 100);

					owner.handler.sendEmptyMessage(1);

					// read returns -1 at the end of the stream. Code 2 makes the handler store the
					// first-run flag and exit the app.
					if (byteread <= 0) {
                    	//下载完毕
						owner.handler.sendEmptyMessage(2);
						break;
					}
					fos.write(buffer, 0, byteread);
				} while (!owner.cancelled);
				inputStream.close();
				fos.close();
			} else {
				//非200响应，按连接超时提示
				owner.handler.sendEmptyMessage(3);
			}
		} catch (SocketTimeoutException e) {
			owner.handler.sendEmptyMessage(3);
			QiMenEngine.reserved();
		}
		catch (MalformedURLException ex) {
			owner.handler.sendEmptyMessage(4);
			QiMenEngine.reserved();
		}
		catch (FileNotFoundException ex) {
			//文件错误
			owner.handler.sendEmptyMessage(5);
			QiMenEngine.reserved();
		}
		catch (Exception ex) {
			//其它错误
			owner.handler.sendEmptyMessage(ex.hashCode());
			QiMenEngine.reserved();
		}
    }
}
