/*
 * Coordinates an in-app update. checkUpdate starts a VersionCheckThread. showUpdateDialog asks the
 * user with update-now and later buttons. showDownloadDialog opens a progress dialog and runs
 * downloadRunnable on a new thread. installApk opens the downloaded file for installation. The
 * dialogs, the progress bar, the current progress and the thread are shared fields that the
 * listener, runnable and handler classes reach through their owner reference, while the two
 * Handlers made in the constructor carry messages back to the thread that created them. The APK
 * always lives at one fixed external storage path.
 */
package Rong.Yi.QiMen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

public final class UpdateManager {
    private final String baseDir = "/sdcard/RongQM/";
    private final String apkPath = "/sdcard/RongQM/qimen.apk";
    public String versionText;
    Context context;
    Resources resources;
    String updateTip;
    Runnable downloadRunnable;
    String errorMessage;
    Handler doneHandler;
    Handler progressHandler;
    ProgressBar progressBar;
    Dialog progressDialog;
    Dialog confirmDialog;
    HashMap cache;
    Thread downloadThread;
    Boolean downloading;
    public boolean cancelled;
    /**
     * UpdateHandler reads this when message 1 arrives and sets the progress bar to it.
     */
    int progress;
    /**
     * Message codes 1 to 4; UpdateHandler matches 1 and 2 by literal value, so changing these
     * numbers alone does not change its handling.
     */
    private final int msgProgress;
    private final int msgDone;
    private final int msgFail;
    private final int msgCancel;

    public UpdateManager(Context context2, Resources res) {
        cache = null;
        downloading = false;
        errorMessage = "";
        progress = 0;
        msgProgress = 1;
        msgDone = 2;
        msgFail = 3;
        msgCancel = 4;
        cancelled = false;
        // Both Handlers are created here with the looper of the current thread, so the constructor
        // must run on a thread that has a Looper.
        progressHandler = new UpdateHandler(this);
        doneHandler = new UpdateMessageHandler(this);
        downloadRunnable = new DownloadRunnable(this);
        context = context2;
        resources = res;
        // The tip is read from resources once and later shown by showUpdateDialog.
        updateTip = resources.getString(R.string.updateManageIsUpate);
    }

    static void installApk(UpdateManager manager) {
        File file = new File("/sdcard/RongQM/qimen.apk");
        // If the file is missing, nothing happens and the app keeps running.
        if (file.exists()) {
            try {
                // FirstRun is set to true in the rongqm preferences before the install; a failure
                // here is swallowed, so the install still goes ahead.
                SharedPreferences.Editor editor = manager.context.getSharedPreferences("rongqm", 0).edit();
                editor.putBoolean("FirstRun", true);
                editor.commit();
            } catch (Exception e) {
                QiMenEngine.reserved();
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            manager.context.startActivity(intent);
            // The app exits right after launching the installer.
            SysApp.getInstance().exitApp();
        }
    }

    static void showUpdateDialog(UpdateManager manager) {
        View view = LayoutInflater.from(manager.context).inflate(R.layout.showtiptext, null);
        ((TextView) view.findViewById(R.id.tvShowTipvertical)).setText(manager.updateTip);
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.context);
        builder.setTitle(manager.resources.getString(R.string.updateTip)).setView(view);
        builder.setPositiveButton(manager.resources.getString(R.string.updateNow), new StartUpdateListener(manager));
        builder.setNegativeButton(manager.resources.getString(R.string.update_later), new DismissDialogListener2(manager));
        // The dialog is stored on the manager in confirmDialog rather than kept in a local
        // variable.
        manager.confirmDialog = builder.create();
        manager.confirmDialog.show();
    }

    static void showDownloadDialog(UpdateManager manager) {
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.context);
        builder.setTitle(manager.resources.getString(R.string.updateVerIng));
        View view = LayoutInflater.from(manager.context).inflate(R.layout.update, null);
        // progressBar must be assigned before the thread starts, because UpdateHandler writes to
        // it on message 1.
        manager.progressBar = (ProgressBar) view.findViewById(R.id.progressBarUpdate);
        builder.setView(view);
        builder.setNegativeButton(manager.resources.getString(R.string.cancel), new CancelDownloadListener2(manager));
        manager.progressDialog = builder.create();
        manager.progressDialog.show();
        // Each call creates a new Thread, while downloadRunnable is the single instance made in
        // the constructor.
        manager.downloadThread = new Thread(manager.downloadRunnable);
        manager.downloadThread.start();
    }

    /**
     * Returns at once; the check runs on a new VersionCheckThread.
     */
    public final void checkUpdate() {
        new VersionCheckThread(this).start();
    }
}
