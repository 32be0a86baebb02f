/*
 * Holds user credentials plus two strings derived in the constructor: a value decrypted with
 * CipherHelper, and a tag made of "v", the version code and "cls". startVerify hands this object
 * to a new SyncCheckThread and returns at once.
 */
package Rong.Yi.QiMen;

import android.content.Context;

public final class LicenseManager {
    String userName;
    String userVersion;
    String userKey = "";
    Context context;
    String encryptedKey = "";
    String versionTag = "";

    public LicenseManager(Context ctx) {
        userVersion = "";
        context = ctx;
        try {
            encryptedKey = new CipherHelper(QiMenEngine.F22(0)).decrypt("i/KuEJMFOAz7YPMsKpuHZQ==");
            versionTag = "v" + DataManager.getVersionCode(context) + "cls";
        } catch (Exception e) {
            QiMenEngine.reserved();
        }
    }

    public final void startVerify() {
        new SyncCheckThread(this).start();
    }

    /**
     * Overwrites all three fields together; userName stays null until this runs.
     */
    public final void setCredentials(String name, String version, String key) {
        userName = name;
        userVersion = version;
        userKey = key;
    }
}
