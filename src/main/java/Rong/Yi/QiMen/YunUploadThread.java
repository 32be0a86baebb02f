/*
 * Runs YunActivity.uploadFiles on a background thread, with the user, hardware, app and version
 * strings and the file name and path arrays given at construction, in the same way as
 * YunDownloadThread.
 */
package Rong.Yi.QiMen;

final class YunUploadThread extends Thread {

    final YunActivity activity;
    private final String userName;
    private final String hardInfo;
    private final String softName;
    private final String version;
    private final String[] fileNames;
    private final String[] filePaths;

    YunUploadThread(YunActivity activity, String userName, String hardInfo,
                    String softName, String version, String[] fileNames, String[] filePaths) {
        super();
        this.activity = activity;
        this.userName = userName;
        this.hardInfo = hardInfo;
        this.softName = softName;
        this.version = version;
        this.fileNames = fileNames;
        this.filePaths = filePaths;
    }

    @Override
    public final void run() {
        // Nothing here catches exceptions, so one thrown by uploadFiles ends the thread.
        activity.uploadFiles(userName, hardInfo, softName, version, fileNames, filePaths);
    }
}
