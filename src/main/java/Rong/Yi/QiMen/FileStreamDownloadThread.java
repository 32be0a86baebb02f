/*
 * Downloads one server file to a local path on a background thread. It sends a GET to the
 * OpenFileStream endpoint for the given remote path with a 20 second connect timeout. On HTTP 200
 * it deletes any existing destination file and writes the response body in 20 KB chunks.
 * Exceptions are caught and the thread simply ends.
 */
package Rong.Yi.QiMen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class FileStreamDownloadThread extends Thread {

    /**
     * Remote file path, appended as given as the filePath query value.
     */
    private final String url;
    private final String filePath;

    FileStreamDownloadThread(String url, String filePath) {
        super();
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    public final void run() {
        try {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(QiMenEngine.datePrefix);
            urlBuilder.append("RongYi/OpenFileStream?filePath=");
            urlBuilder.append(url);
            String streamUrl = urlBuilder.toString();

            URL parsedUrl = new URL(streamUrl);
            HttpURLConnection connection = (HttpURLConnection) parsedUrl.openConnection();
            connection.setConnectTimeout(20000); // 20 秒
            connection.setRequestMethod("GET");
            connection.connect();

            // Any status other than 200 leaves the destination file untouched.
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                // getContentLength returns -1 when the server sends no length; the loop condition
                // then keeps reading until read reports end of stream.
                int contentLen = connection.getContentLength();

                File destFile = new File(filePath);
                // 如果文件存在则删除
                if (destFile.exists()) {
                    destFile.delete();
                }

                FileOutputStream fos = new FileOutputStream(destFile);

                byte[] buffer = new byte[20480];
                int bytesRead;
                int totalBytesRead = 0;

                // 读取直到达到 Content-Length 或流结束
                do {
                    bytesRead = inputStream.read(buffer);
                    // Example: with a Content-Length of 50000, the reads return 20480, 20480 and
                    // 9040 bytes, and the loop stops once the total reaches 50000. A -1 from read
                    // is added to the total but breaks out before any write.
                    totalBytesRead += bytesRead;
                    if (bytesRead <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, bytesRead);
                } while (contentLen < 0 || totalBytesRead < contentLen);

                inputStream.close();
                fos.close();
            }
        } catch (Exception e) {
        }
    }
}
