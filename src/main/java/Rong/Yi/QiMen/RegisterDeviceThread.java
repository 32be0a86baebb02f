/*
 * Registration check in the background. It posts the device model, SDK and release, hardware tag,
 * app tag and year code to DownRegFile. When the JSON reply has reged set to true, it saves the
 * named regfile using the database path. No message is sent back, so the saved file is its only
 * effect.
 */
package Rong.Yi.QiMen;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class RegisterDeviceThread extends Thread {

    @Override
    public final void run() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(QiMenEngine.datePrefix);
        urlBuilder.append("RongYi/DownRegFile");
        String url = urlBuilder.toString();

        String dbPath = QiMenEngine.getDbPath();

        // 系统信息：机型,SDK,版本号
        StringBuilder sysverBuilder = new StringBuilder();
        sysverBuilder.append(Build.MODEL);
        sysverBuilder.append(",");
        sysverBuilder.append(Build.VERSION.SDK);
        sysverBuilder.append(",");
        sysverBuilder.append(Build.VERSION.RELEASE);

        List params = new ArrayList();

        params.add(new BasicNameValuePair("device", "android"));
        params.add(new BasicNameValuePair("sysver", "" + sysverBuilder.toString()));
        params.add(new BasicNameValuePair("hardinfo", MainActivity.appTag));
        params.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
        params.add(new BasicNameValuePair("ver", "" + QiMenEngine.yearCode));

        JSONObject ret = QiMenEngine.postForm(url, params);

        // A null reply skips the whole step.
        if (ret != null) {
            try {
                boolean reged = ret.getBoolean("reged");
                // The reginfo value is read and discarded; a reply missing it makes getString
                // throw, which skips the save and goes to the catch.
                ret.getString("reginfo");
                if (reged) {
                    String regFileName = ret.getString("regfile");
                    QiMenEngine.saveRegFile(regFileName, dbPath);
                }
            } catch (Exception e) {
                QiMenEngine.reserved();
            }
        }
    }
}
