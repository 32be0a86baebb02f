package Rong.Yi.QiMen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Settings screen. The checkboxes and path field edit AppConfig.settings directly, and the reset
 * button restores built-in defaults.
 */
public class SysSetup extends Activity {
    Context context;
    CheckBox autoUpdateCheckBox;
    CheckBox autoBakCheckBox;
    CheckBox suspendLpCheckBox;
    EditText lpImgPathEdit;
    Button updateButton;
    Button defaultButton;
    Button delBakButton;
    Button findBakButton;
    Button browseButton;
    Resources resources;
    ListBox languageList;
    AutoBackupDialog bakListRequester;
    Handler handler = new ToastHandler(this);

    /**
     * Copies the current config into the widgets. It is called on create and after a reset.
     */
    private void loadSettings() {
        autoUpdateCheckBox.setChecked(AppConfig.settings.autoCheckUpdate);
        autoBakCheckBox.setChecked(AppConfig.settings.autoBackup);
        suspendLpCheckBox.setChecked(AppConfig.settings.suspendLp);
        lpImgPathEdit.setText(AppConfig.settings.lpImagePath);
        // saveSettings does not write languageIndex back, so the language is not changed through
        // this save path.
        languageList.setSelectedIndex(AppConfig.settings.languageIndex);

    }

    /**
     * Writes the widget states back. Both OK and onPause call this, so leaving the screen either
     * way keeps the edits.
     */
    private void saveSettings() {
        AppConfig.settings.autoCheckUpdate = autoUpdateCheckBox.isChecked();
        AppConfig.settings.autoBackup = autoBakCheckBox.isChecked();
        AppConfig.settings.suspendLp = suspendLpCheckBox.isChecked();
        AppConfig.settings.lpImagePath = lpImgPathEdit.getText().toString();
    }

    /**
     * onPause will save again after finish. That is harmless because the values are the same.
     */
    public void OnClickOk(View view) {
        saveSettings();
        finish();
    }

    /**
     * Only the positive button reaches RestoreConfirmListener. Cancel just dismisses the dialog.
     */
    public final void showResetDialog() {
        RestoreConfirmListener dialogListener = new RestoreConfirmListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(resources.getString(R.string.sys_msg_tip_title)).setMessage(resources.getString(R.string.sys_msg_reset_default_conf)).setPositiveButton(resources.getString(R.string.btnok), dialogListener).setNegativeButton(resources.getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Resets every static settings group, and the account fields, to fixed defaults. It then
     * copies them into AppConfig.qiMenState and refreshes the widgets.
     */
    public final void applyDefaults() {


        try {
            QiPanState.settingsC.startFirst = 0;
            QiPanState.settingsC.startSecond = 1;
            QiPanState.settingsC.startThird = 1;
            QiPanState.settingsC.startFourth = 0;
            QiPanState.settingsC.startFifth = 0;
            QiPanState.settingsC.startSixth = 0;

            QiPanState.settingsD.leiGongFirst = 0;
            QiPanState.settingsD.leiGongSecond = 0;
            QiPanState.settingsD.leiGongThird = 0;
            QiPanState.settingsD.leiGongFourth = 0;
            QiPanState.settingsD.leiGongEighth = 0;
            QiPanState.settingsD.leiGongFifth = 0;
            QiPanState.settingsD.leiGongSixth = 1;
            QiPanState.settingsD.leiGongSeventh = 1;

            QiPanState.settingsB.sizeFirst = 0;
            QiPanState.settingsB.sizeSecond = 0;
            QiPanState.settingsB.sizeThird = 0;
            QiPanState.settingsB.sizeBold = false;
            QiPanState.settingsB.sizeFourth = 0;
            QiPanState.settingsB.sizeFifth = 0;
            QiPanState.defaultSpanC = 10;
            QiPanState.defaultSpanB = 10;
            // These read the two spans just assigned above, so they must stay after those lines.
            CalendarUtil.cfgLimitA = QiPanState.defaultSpanC;
            CalendarUtil.cfgLimitB = QiPanState.defaultSpanB;
            QiPanState.defaultSpanA = 9;
            QiPanState.defaultZhiDingValue = 0;
            DefaultOptions.defaultAngle = 120.0F;
            DefaultOptions.startIndex = 0;
            DefaultOptions.endIndex = 0;
            DefaultOptions.cityName = resources.getString(R.string.cnbeijing);
            DefaultOptions.cityCode = resources.getString(R.string.cndefaultaddr);
            DefaultOptions.useSolar = false;
            QiPanState.settingsA.showTenth = true;
            QiPanState.settingsA.showEleventh = true;
            QiPanState.settingsA.showFirst = true;
            QiPanState.settingsA.showSecond = true;
            QiPanState.settingsA.showThird = true;
            QiPanState.settingsA.showFourth = true;
            QiPanState.settingsA.showSixth = false;
            QiPanState.settingsA.showFifth = true;
            QiPanState.settingsA.showSeventh = true;
            QiPanState.settingsA.showTwelfth = false;
            QiPanState.settingsA.showThirteenth = false;
            QiPanState.settingsA.showSixteenth = false;
            QiPanState.settingsA.showEighth = true;
            QiPanState.settingsA.showNinth = true;
            QiPanState.settingsA.showFourteenth = true;
            QiPanState.settingsA.showFifteenth = true;
            QiPanState.settingsA.showStyle = 0;

            // Because this is reset to 0, the data-directory branch below always takes the else
            // path.
            AppConfig.dataBaseSelect = 0;
            //fontsize
            FontSettings.textSize0 = 0;
            FontSettings.textBold0 = false;
            FontSettings.textSize1 = 0;
            FontSettings.textBold1 = false;
            FontSettings.textSize2 = 0;
            FontSettings.textBold2 = false;
            FontSettings.textSize3 = 0;
            FontSettings.textBold3 = false;
            FontSettings.textSize4 = 2;
            FontSettings.textSize5 = 0;
            AppConfig.settings.autoCheckUpdate = true;
            AppConfig.settings.languageIndex = 0;
            AppConfig.settings.suspendLp = false;
            AppConfig.settings.lpImagePath = "";
            AppConfig.settings.extraFirst = false;
            AppConfig.settings.extraSecond = false;
            AppConfig.settings.autoBackup = true;
            AppConfig.autoBakHistory = false;
            AppConfig.autoBakClsXY = false;
            AppConfig.dayMode = false;

            CalendarUtil.ready = false;
            CalendarUtil.accountName = "";
            CalendarUtil.accountToken = "";
            //sync settings
            AppConfig.qiMenState.settingsPanA.copyFrom(QiPanState.settingsB);
            AppConfig.qiMenState.settingsPanB.copyFrom(QiPanState.settingsC);
            AppConfig.qiMenState.settingsPanC.copyFrom(QiPanState.settingsD);
            AppConfig.qiMenState.settingsFlags.angle = DefaultOptions.defaultAngle;
            AppConfig.qiMenState.settingsFlags.startIndex = DefaultOptions.startIndex;
            AppConfig.qiMenState.settingsFlags.endIndex = DefaultOptions.endIndex;
            AppConfig.qiMenState.settingsFlags.cityName = DefaultOptions.cityName;
            AppConfig.qiMenState.settingsFlags.cityCode = DefaultOptions.cityCode;
            AppConfig.qiMenState.settingsFlags.useSolar = DefaultOptions.useSolar;
            // useLunar is not reset in this method. Whatever DefaultOptions.useLunar holds now is
            // copied.
            AppConfig.qiMenState.settingsFlags.useLunar = DefaultOptions.useLunar;
            AppConfig.qiMenState.settingsFlags.zhiDingValue = QiPanState.defaultZhiDingValue;
            if (AppConfig.dataBaseSelect == 1) {
                AppConfig.dataDir = DataManager.getAppDir();
                // If no app directory is available, fall back to the internal files directory and
                // drop the selection back to 0.
                if (AppConfig.dataDir == null) {
                    AppConfig.dataDir = getFilesDir().toString();
                    AppConfig.dataBaseSelect = 0;
                }
            } else {
                AppConfig.dataDir = getFilesDir().toString();
            }

        } catch (Exception ex) {
            CalendarUtil.reserved();
        }

        // Refresh the widgets so they show the defaults. Otherwise onPause would write the old
        // checkbox states back over them.
        loadSettings();
        Toast.makeText(this, resources.getString(R.string.sys_reseted), Toast.LENGTH_SHORT).show();


    }


    /**
     * The backup list is only queried when CalendarUtil.isMaxYear() holds. Otherwise the
     * reg_readcontent message is shown.
     */
    public final void queryAutoBakList() {
        if (CalendarUtil.isMaxYear()) {
            String url = new StringBuilder(String.valueOf(CalendarUtil.datePrefix)).append("RongYi/GetAutoBakList").toString();
            bakListRequester.showQueryDialog(url, AppConfig.dataDir);
        } else {
            Toast.makeText(this, resources.getString(R.string.reg_readcontent), Toast.LENGTH_LONG).show();
        }


    }

    public final void deleteAutoBak() {

        if (CalendarUtil.isMaxYear()) {
            String url = new StringBuilder(String.valueOf(CalendarUtil.datePrefix)).append("RongYi/DelAutoBak").toString();
            // Device description in the form "MODEL,SDK,RELEASE", for example "X,19,4.4.2".
            String sysinfo = new StringBuilder(String.valueOf(Build.MODEL)).append(",").append(Build.VERSION.SDK).append(",").append(Build.VERSION.RELEASE).toString();

            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("device", "android"));
            params.add(new BasicNameValuePair("sysver", sysinfo));
            params.add(new BasicNameValuePair("hardinfo", AppConfig.appTag));
            params.add(new BasicNameValuePair("soft", CalendarUtil.appTag));
            // yearCode is sent as its decimal text.
            params.add(new BasicNameValuePair("ver", new StringBuilder().append(CalendarUtil.yearCode).toString()));
            // The request runs on its own thread, so the UI thread is not blocked by network work.
            SearchThread deleter = new SearchThread(this, url, params);
            deleter.start();
        } else {
            // 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(this, resources.getString(R.string.reg_readcontent), 1).show();
        }


    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 0 returning result code 1 carries an ImportPath. Any other result is
        // ignored, and in this case data must not be null.
        if (requestCode == 0 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            String importPath = bundle.getString("ImportPath");
            lpImgPathEdit.setText(importPath);
            return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syssetup);

        context = this;
        // Strings come from the shared AppConfig.resources, not from this activity's own
        // resources.
        resources = AppConfig.resources;

        bakListRequester = new AutoBackupDialog(this, resources);
        languageList = (ListBox) findViewById(R.id.listboxLanguage);
        autoUpdateCheckBox = (CheckBox) findViewById(R.id.SysAutoCheck);
        autoBakCheckBox = (CheckBox) findViewById(R.id.SysAutoBakCheck);

        suspendLpCheckBox = (CheckBox) findViewById(R.id.SysSupsendLp);
        lpImgPathEdit = (EditText) findViewById(R.id.lpimgPathEdit);
        updateButton = (Button) findViewById(R.id.rightofUpdate);
        updateButton.setOnClickListener(new UnlockClickListener(this));
        defaultButton = (Button) findViewById(R.id.sysdefault);
        defaultButton.setOnClickListener(new RefreshClickListener(this));
        delBakButton = (Button) findViewById(R.id.btnDelBak);
        delBakButton.setOnClickListener(new DeleteBackupClickListener(this));
        browseButton = (Button) findViewById(R.id.sysborwserlp);
        browseButton.setOnClickListener(new ImportClickListener2(this));
        findBakButton = (Button) findViewById(R.id.sysfindbak);
        findBakButton.setOnClickListener(new BackupClickListener(this));
        String[] languages = resources.getStringArray(R.array.sys_selectLanguage);
        languageList.setItems(languages);
        languageList.setListener(new LanguageSelectListener(this));

        // Extras are optional. When autoQueryBak is true, the backup query opens as soon as the
        // screen is created.
        Bundle ex = getIntent().getExtras();
        if(ex != null) {
            boolean autoQueryBak = ex.getBoolean("autoQueryBak", false);
            if(autoQueryBak) {
                queryAutoBakList();
            }
        }

        // Loaded last, after all widgets are found and their listeners are set.
        loadSettings();

    }

    /**
     * Saves before super.onPause, so leaving with back or home also keeps the edits.
     */
    public void onPause() {
        saveSettings();
        super.onPause();
    }

}
