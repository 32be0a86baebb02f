/*
 * Turns result codes from the cloud worker threads into log lines, list updates and button states
 * on YunActivity. It runs on the looper of the thread that created it. Codes 100 and 101 pass a
 * JSON reply to the upload and download preparation methods. The 1000-series codes append a
 * localized message, often followed by the String in msg.obj. Failure and completion codes
 * re-enable the save, download or delete buttons. Code 101 comes from PrepareDownloadThread, 1012
 * and 1013 from YunHistoryFetchThread, and 1101 and 1102 from YunDeleteThread.
 */
package Rong.Yi.QiMen;

import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

final class YunMessageHandler extends Handler {

    final YunActivity activity;

    YunMessageHandler(YunActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The base Handler.handleMessage does nothing, so this call does not change the outcome.
        super.handleMessage(msg);

        int what = msg.what;

        switch (what) {

            case 100: {
                JSONObject obj = (JSONObject) msg.obj;
                activity.handleUploadPrepared(obj);
                break;
            }

            case 101: {
                // When PrepareDownloadThread's postForm threw, obj stays null and
                // handleDownloadPrepared receives null.
                JSONObject obj = (JSONObject) msg.obj;
                activity.handleDownloadPrepared(obj);
                break;
            }

            case 102: {
                // Codes 102 and 103 only re-enable the save or the download button.
                activity.saveButton.setEnabled(true);
                break;
            }

            case 103: {
                activity.downloadButton.setEnabled(true);
                break;
            }

            case 1000: {
                activity.appendLog(activity.resources.getString(R.string.yun_conn_ok));
                break;
            }

            case 1001: {
                activity.appendLog(activity.resources.getString(R.string.yun_login_ok));
                break;
            }

            case 1002: {
                // obj is cast to String; if it is null, StringBuilder appends the text "null".
                StringBuilder sb = new StringBuilder();
                sb.append(activity.resources.getString(R.string.yun_uping));
                sb.append((String) msg.obj);
                activity.appendLog(sb.toString());
                break;
            }

            case 1003: {
                StringBuilder sb = new StringBuilder();
                sb.append(activity.resources.getString(R.string.yun_up_done));
                sb.append((String) msg.obj);
                activity.appendLog(sb.toString());
                break;
            }

            case 1004: {
                StringBuilder sb = new StringBuilder();
                sb.append(activity.resources.getString(R.string.yun_up_failed));
                sb.append((String) msg.obj);
                activity.appendLog(sb.toString());
                // An upload failure re-enables only the save button, and a download failure (1007)
                // only the download button.
                activity.saveButton.setEnabled(true);
                break;
            }

            case 1005: {
                StringBuilder sb = new StringBuilder();
                sb.append(activity.resources.getString(R.string.yun_downing));
                sb.append((String) msg.obj);
                activity.appendLog(sb.toString());
                break;
            }

            case 1006: {
                StringBuilder sb = new StringBuilder();
                sb.append(activity.resources.getString(R.string.yun_down_done));
                sb.append((String) msg.obj);
                activity.appendLog(sb.toString());
                break;
            }

            case 1007: {
                StringBuilder sb = new StringBuilder();
                sb.append(activity.resources.getString(R.string.yun_down_failed));
                sb.append((String) msg.obj);
                activity.appendLog(sb.toString());
                activity.downloadButton.setEnabled(true);
                break;
            }

            case 1008: {
                activity.appendLog(activity.resources.getString(R.string.yun_login_failed));
                // Login failure and network error (1008 and 1009) re-enable both the save and
                // download buttons.
                activity.saveButton.setEnabled(true);
                activity.downloadButton.setEnabled(true);
                break;
            }

            case 1009: {
                activity.appendLog(activity.resources.getString(R.string.net_error));
                activity.saveButton.setEnabled(true);
                activity.downloadButton.setEnabled(true);
                break;
            }

            case 1011: {
                activity.appendLog(activity.resources.getString(R.string.yun_downing_baklist));
                break;
            }

            case 1012: {
                // 云端备份列表已取回
                try {
                    // A null reply, which YunHistoryFetchThread can send under 1012, is handled
                    // like an empty list: a no-records log line and a cleared history box.
                    JSONObject responseJson = (JSONObject) msg.obj;
                    if (responseJson != null) {
                        // getJSONArray throws when hisarray is missing; the catch passes control
                        // to QiMenEngine.reserved and leaves the list as it was, while the buttons
                        // below are still re-enabled.
                        JSONArray arr = responseJson.getJSONArray("hisarray");
                        if (arr.length() > 0) {
                            activity.appendLog(
                                    activity.resources.getString(R.string.yun_down_baklist_done));
                            activity.refreshHistory(arr);
                        } else {
                            activity.appendLog(
                                    activity.resources.getString(R.string.yun_foundnot_record));
                            activity.historyBox.clear();
                        }
                    } else {
                        activity.appendLog(activity.resources.getString(R.string.yun_foundnot_record));
                        activity.historyBox.clear();
                    }
                } catch (Exception e) {
                    QiMenEngine.reserved();
                }
                // Every outcome of 1012, and the 1013 failure, re-enables the download and delete
                // buttons.
                activity.downloadButton.setEnabled(true);
                activity.deleteButton.setEnabled(true);
                break;
            }

            case 1013: {
                activity.appendLog(activity.resources.getString(R.string.yun_down_baklist_failed));
                activity.downloadButton.setEnabled(true);
                activity.deleteButton.setEnabled(true);
                break;
            }

            case 1101: {
                StringBuilder sb = new StringBuilder();
                sb.append(activity.resources.getString(R.string.del_done));
                sb.append((String) msg.obj);
                activity.appendLog(sb.toString());
                // After a successful delete, the backup list is fetched again through
                // OnGetYunHistory with a null argument.
                activity.OnGetYunHistory(null);
                activity.deleteButton.setEnabled(true);
                break;
            }

            case 1102: {
                StringBuilder sb = new StringBuilder();
                sb.append(activity.resources.getString(R.string.del_failed));
                sb.append((String) msg.obj);
                activity.appendLog(sb.toString());
                activity.deleteButton.setEnabled(true);
                break;
            }

            // Codes without a case are ignored.
            default:
                break;
        }
    }
}
