/*
 * A settings activity that shows four fields of the static MainActivity.settings in three
 * checkboxes and a path field, plus its index in a language list. onPause and OK write the four
 * fields back. applyDefaults overwrites static settings held in QiMenChart, QiMenEngine,
 * DefaultOptions, TextStyle and MainActivity, copies them into MainActivity.qiMenState, and
 * refreshes the widgets. The two backup requests build their URLs from QiMenEngine.datePrefix and
 * run only when QiMenEngine.isMaxYear() returns true; otherwise they show the reg_readcontent
 * message. onCreate must find every view before loadSettings runs.
 */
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
 * Settings screen. The checkboxes and path field edit MainActivity.settings directly, and the reset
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
    /**
     * Taken from MainActivity.resources in onCreate; every string, array and dialog label on this
     * screen is read through it.
     */
    Resources resources;
    ListBox languageList;
    /**
     * Created in onCreate before the optional auto query, which needs it.
     */
    AutoBackupDialog bakListRequester;
    Handler handler = new ToastHandler(this);

    /**
     * Reads index into the language list, but saveSettings writes back only the other four fields.
     */
    private void loadSettings() {
        autoUpdateCheckBox.setChecked(MainActivity.settings.loading);
        autoBakCheckBox.setChecked(MainActivity.settings.visible);
        suspendLpCheckBox.setChecked(MainActivity.settings.cancelled);
        lpImgPathEdit.setText(MainActivity.settings.text);
        languageList.setSelectedIndex(MainActivity.settings.index);

    }

    /**
     * Runs from OK and from onPause, so leaving the screen by any route keeps the edits; OK then
     * writes twice, with the same values.
     */
    private void saveSettings() {
        MainActivity.settings.loading = autoUpdateCheckBox.isChecked();
        MainActivity.settings.visible = autoBakCheckBox.isChecked();
        MainActivity.settings.cancelled = suspendLpCheckBox.isChecked();
        MainActivity.settings.text = lpImgPathEdit.getText().toString();
    }

    /**
     * Its public (View) signature is the form a layout android:onClick handler needs.
     */
    public void OnClickOk(View view) {
        saveSettings();
        finish();
    }

    /**
     * The negative button has no listener and only dismisses; the confirm action is handled by
     * RestoreConfirmListener.
     */
    public final void showResetDialog() {
        RestoreConfirmListener dialogListener = new RestoreConfirmListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(resources.getString(R.string.sys_msg_tip_title)).setMessage(resources.getString(R.string.sys_msg_reset_default_conf)).setPositiveButton(resources.getString(R.string.btnok), dialogListener).setNegativeButton(resources.getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Resets every static settings group, and the account fields, to fixed defaults. It then
     * copies them into MainActivity.qiMenState and refreshes the widgets.
     */
    public final void applyDefaults() {


        // One try covers the whole reset, so an exception part-way keeps the values already
        // assigned and skips the rest; loadSettings and the toast still run afterwards.
        try {
            QiMenChart.settingsC.stemIndex = 0;
            QiMenChart.settingsC.branchIndex = 1;
            QiMenChart.settingsC.dayIndex = 1;
            QiMenChart.settingsC.hourIndex = 0;
            QiMenChart.settingsC.monthIndex = 0;
            QiMenChart.settingsC.yearIndex = 0;

            QiMenChart.settingsD.first = 0;
            QiMenChart.settingsD.second = 0;
            QiMenChart.settingsD.third = 0;
            QiMenChart.settingsD.fourth = 0;
            QiMenChart.settingsD.eighth = 0;
            QiMenChart.settingsD.fifth = 0;
            QiMenChart.settingsD.sixth = 1;
            QiMenChart.settingsD.seventh = 1;

            QiMenChart.settingsB.mode = 0;
            QiMenChart.settingsB.pattern = 0;
            QiMenChart.settingsB.zone = 0;
            QiMenChart.settingsB.useLunar = false;
            QiMenChart.settingsB.scale = 0;
            QiMenChart.settingsB.offset = 0;
            QiMenChart.defaultSpanC = 10;
            QiMenChart.defaultSpanB = 10;
            // The engine limits copy the spans set just above, so both become 10.
            QiMenEngine.cfgLimitA = QiMenChart.defaultSpanC;
            QiMenEngine.cfgLimitB = QiMenChart.defaultSpanB;
            QiMenChart.defaultSpanA = 9;
            QiMenChart.defaultZhiDingValue = 0;
            DefaultOptions.defaultAngle = 120.0F;
            DefaultOptions.startIndex = 0;
            DefaultOptions.endIndex = 0;
            // City name and code come from string resources, so the defaults follow the active
            // resource set.
            DefaultOptions.cityName = resources.getString(R.string.cnbeijing);
            DefaultOptions.cityCode = resources.getString(R.string.cndefaultaddr);
            DefaultOptions.useSolar = false;
            QiMenChart.settingsA.showAnGan = true;
            QiMenChart.settingsA.showDiShen = true;
            QiMenChart.settingsA.showGongLi = true;
            QiMenChart.settingsA.showNongLi = true;
            QiMenChart.settingsA.showTaiYang = true;
            QiMenChart.settingsA.showAddress = true;
            QiMenChart.settingsA.showJieQi = false;
            QiMenChart.settingsA.showXunKong = true;
            QiMenChart.settingsA.showFuShi = true;
            QiMenChart.settingsA.showZiBai = false;
            QiMenChart.settingsA.showBaZhai = false;
            QiMenChart.settingsA.showStatus = false;
            QiMenChart.settingsA.flagH = true;
            QiMenChart.settingsA.flagI = true;
            QiMenChart.settingsA.showColorMark = true;
            QiMenChart.settingsA.showXingZhi = true;
            QiMenChart.settingsA.showFG = 0;

            MainActivity.dataBaseSelect = 0;
            //fontsize
            TextStyle.textSize0 = 0;
            TextStyle.textBold0 = false;
            TextStyle.textSize1 = 0;
            TextStyle.textBold1 = false;
            TextStyle.textSize2 = 0;
            TextStyle.textBold2 = false;
            TextStyle.textSize3 = 0;
            TextStyle.textBold3 = false;
            TextStyle.textSize4 = 2;
            TextStyle.textSize5 = 0;
            MainActivity.settings.loading = true;
            MainActivity.settings.index = 0;
            MainActivity.settings.cancelled = false;
            MainActivity.settings.text = "";
            MainActivity.settings.pending = false;
            MainActivity.settings.locked = false;
            MainActivity.settings.visible = true;
            MainActivity.autoBakHistory = false;
            MainActivity.autoBakClsXY = false;
            MainActivity.dayMode = false;

            QiMenEngine.ready = false;
            QiMenEngine.accountName = "";
            QiMenEngine.accountToken = "";
            //sync settings
            MainActivity.qiMenState.settingsPanA.copyFrom(QiMenChart.settingsB);
            MainActivity.qiMenState.settingsPanB.copyFrom(QiMenChart.settingsC);
            MainActivity.qiMenState.settingsPanC.copyFrom(QiMenChart.settingsD);
            MainActivity.qiMenState.settingsFlags.longitude = DefaultOptions.defaultAngle;
            MainActivity.qiMenState.settingsFlags.month = DefaultOptions.startIndex;
            MainActivity.qiMenState.settingsFlags.day = DefaultOptions.endIndex;
            MainActivity.qiMenState.settingsFlags.name = DefaultOptions.cityName;
            MainActivity.qiMenState.settingsFlags.remark = DefaultOptions.cityCode;
            MainActivity.qiMenState.settingsFlags.enabled = DefaultOptions.useSolar;
            // DefaultOptions.useLunar is not assigned in this method, so this copies whatever it
            // already holds.
            MainActivity.qiMenState.settingsFlags.visible = DefaultOptions.useLunar;
            MainActivity.qiMenState.settingsFlags.year = QiMenChart.defaultZhiDingValue;
            // dataBaseSelect was set to 0 above, so at this point the else branch runs and dataDir
            // becomes the app's internal files directory.
            if (MainActivity.dataBaseSelect == 1) {
                MainActivity.dataDir = DataManager.getAppDir();
                if (MainActivity.dataDir == null) {
                    MainActivity.dataDir = getFilesDir().toString();
                    MainActivity.dataBaseSelect = 0;
                }
            } else {
                MainActivity.dataDir = getFilesDir().toString();
            }

        } catch (Exception ex) {
            QiMenEngine.reserved();
        }

        // Refreshes the widgets from the reset MainActivity.settings, so the screen shows the
        // defaults at once.
        loadSettings();
        Toast.makeText(this, resources.getString(R.string.sys_reseted), Toast.LENGTH_SHORT).show();


    }


    /**
     * The backup list is only queried when QiMenEngine.isMaxYear() holds. Otherwise the
     * reg_readcontent message is shown.
     */
    public final void queryAutoBakList() {
        if (QiMenEngine.isMaxYear()) {
            // The endpoint is datePrefix followed by "RongYi/GetAutoBakList"; the dialog also gets
            // dataDir.
            String url = new StringBuilder(String.valueOf(QiMenEngine.datePrefix)).append("RongYi/GetAutoBakList").toString();
            bakListRequester.showQueryDialog(url, MainActivity.dataDir);
        } else {
            Toast.makeText(this, resources.getString(R.string.reg_readcontent), Toast.LENGTH_LONG).show();
        }


    }

    public final void deleteAutoBak() {

        if (QiMenEngine.isMaxYear()) {
            String url = new StringBuilder(String.valueOf(QiMenEngine.datePrefix)).append("RongYi/DelAutoBak").toString();
            // Device info is MODEL, SDK string and RELEASE joined by commas, as
            // "MODEL,SDK,RELEASE".
            String sysinfo = new StringBuilder(String.valueOf(Build.MODEL)).append(",").append(Build.VERSION.SDK).append(",").append(Build.VERSION.RELEASE).toString();

            List params = new ArrayList<>();
            params.add(new BasicNameValuePair("device", "android"));
            params.add(new BasicNameValuePair("sysver", sysinfo));
            params.add(new BasicNameValuePair("hardinfo", MainActivity.appTag));
            params.add(new BasicNameValuePair("soft", QiMenEngine.appTag));
            // Turns the numeric yearCode into a decimal string for the form field.
            params.add(new BasicNameValuePair("ver", new StringBuilder().append(QiMenEngine.yearCode).toString()));
            // The request is started and this method returns at once; any result is not handled
            // here.
            SearchThread deleter = new SearchThread(this, url, params);
            deleter.start();
        } else {
            // Duration 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(this, resources.getString(R.string.reg_readcontent), 1).show();
        }


    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 0 with result code 1 is used, and it puts the "ImportPath" extra into
        // the path field; other results are ignored, and data must be non-null here.
        if (requestCode == 0 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            String importPath = bundle.getString("ImportPath");
            lpImgPathEdit.setText(importPath);
            return;
        }
    }

    /**
     * If the launching intent carries autoQueryBak=true, the backup query starts before the
     * settings are loaded into the widgets.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.syssetup);

        context = this;
        // Strings come from the shared MainActivity.resources, not from this activity's own
        // resources.
        resources = MainActivity.resources;

        bakListRequester = new AutoBackupDialog(this, resources);
        languageList = (ListBox) findViewById(R.id.listboxLanguage);
        autoUpdateCheckBox = (CheckBox) findViewById(R.id.SysAutoCheck);
        autoBakCheckBox = (CheckBox) findViewById(R.id.SysAutoBakCheck);

        suspendLpCheckBox = (CheckBox) findViewById(R.id.SysSupsendLp);
        lpImgPathEdit = (EditText) findViewById(R.id.lpimgPathEdit);
        updateButton = (Button) findViewById(R.id.rightofUpdate);
        // Each button listener receives this activity.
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

        Bundle ex = getIntent().getExtras();
        if(ex != null) {
            boolean autoQueryBak = ex.getBoolean("autoQueryBak", false);
            if(autoQueryBak) {
                queryAutoBakList();
            }
        }

        loadSettings();

    }

    /**
     * Saves before super.onPause, so the static settings are updated while the widgets still hold
     * the user's edits.
     */
    public void onPause() {
        saveSettings();
        super.onPause();
    }

}
