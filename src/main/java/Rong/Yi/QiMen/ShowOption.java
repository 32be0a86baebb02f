package Rong.Yi.QiMen;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

/**
 * Display options screen. The checkboxes edit QiPanState.settingsA directly, and that state is
 * shared with the rest of the app. There is no cancel path, because leaving the screen also saves.
 */
public class ShowOption extends Activity {

    /** 暗干  */
    CheckBox anGanCheck;
    /** 地神  */
    CheckBox diShenCheck;
    /** 公曆排盤日期  */
    CheckBox gongLiCheck;
    /** 排盤太陽時辰 */
    CheckBox taiYangCheck;
    /** 排盤經緯度  */
    CheckBox addressCheck;
    /** 農曆排盤日期  */
    CheckBox nongLiCheck;
    /** 排盤旬空 */
    CheckBox xunKongCheck;
    /** 排盤節氣日期  */
    CheckBox jieQiCheck;
    /** 排盤輔弼 */
    CheckBox fuShiCheck;
    /** 排盤紫白 */
    CheckBox ziBaiCheck;
    /** 排盤八宅 */
    CheckBox baZhaiCheck;
    /** 顯示客陰奇門 */
    CheckBox keYinQiMenCheck;
    /** 顯示客陰自擇 */
    CheckBox keYinDiyCheck;

    /** 顯示角標  */
    CheckBox backMarkCheck;
    /** 陰盤星辰顯示 */
    CheckBox yinPanXingZhiCheck;

    ListBox showFgList;
    Resources resources;
    /**
     * Kept in this field rather than read back from showFgList when saving; ShowFgSelectedListener
     * receives this activity.
     */
    int fgIndex; //格局古本选择

    /** 保存選項 */
    private void saveOptions() {
        QiPanState.settingsA.showBackMark = backMarkCheck.isChecked();
        QiPanState.settingsA.showXingZhi = yinPanXingZhiCheck.isChecked();

        QiPanState.settingsA.showAnGan = anGanCheck.isChecked();
        QiPanState.settingsA.showDiShen = diShenCheck.isChecked();
        QiPanState.settingsA.showGongLi = gongLiCheck.isChecked();
        QiPanState.settingsA.showTaiYang = taiYangCheck.isChecked();
        QiPanState.settingsA.showAddress = addressCheck.isChecked();
        QiPanState.settingsA.showNongLi = nongLiCheck.isChecked();
        QiPanState.settingsA.showXunKong = xunKongCheck.isChecked();
        QiPanState.settingsA.showJieQi = jieQiCheck.isChecked();
        QiPanState.settingsA.showFuShi = fuShiCheck.isChecked();
        QiPanState.settingsA.showZiBai = ziBaiCheck.isChecked();
        QiPanState.settingsA.showBaZhai = baZhaiCheck.isChecked();
        QiPanState.settingsA.showKeYinQiMen = keYinQiMenCheck.isChecked();
        QiPanState.settingsA.showKeYinDiy = keYinDiyCheck.isChecked();

        QiPanState.settingsA.fgIndex = fgIndex; // 格局古本选择
        // Sent last, so the handler sees the complete set of values.
        AppConfig.uiHandler.sendEmptyMessage(2);
    }

    /** 確定按鈕鼠標點擊事件 */
    public void OnClickOk(View v) {
        // finish() leads to onPause, which saves again with the same values.
        saveOptions();
        finish();
    }

    /** 第一执行 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_gen_disp);

        resources = AppConfig.resources;
        anGanCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_angan);
        diShenCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_dishen);
        gongLiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_gongli);
        taiYangCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_taiyang);
        addressCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_address);
        nongLiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_nongli);
        xunKongCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_xunkong);
        jieQiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_jieqi);
        fuShiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_fushi);
        ziBaiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_zibai);
        baZhaiCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_bazhai);
        keYinQiMenCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_keyinqm);
        keYinDiyCheck = (CheckBox) findViewById(R.id.option_gen_disp_check_keyindiy);
        backMarkCheck =
                (CheckBox) findViewById(R.id.option_disp_color_BackMark);
        yinPanXingZhiCheck =
                (CheckBox) findViewById(R.id.option_disp_yinpan_XingZhi);
        showFgList = (ListBox) findViewById(R.id.listboxShowFG);

        anGanCheck.setChecked(QiPanState.settingsA.showAnGan);
        diShenCheck.setChecked(QiPanState.settingsA.showDiShen);
        gongLiCheck.setChecked(QiPanState.settingsA.showGongLi);
        taiYangCheck.setChecked(QiPanState.settingsA.showTaiYang);
        addressCheck.setChecked(QiPanState.settingsA.showAddress);
        nongLiCheck.setChecked(QiPanState.settingsA.showNongLi);
        xunKongCheck.setChecked(QiPanState.settingsA.showXunKong);
        jieQiCheck.setChecked(QiPanState.settingsA.showJieQi);
        fuShiCheck.setChecked(QiPanState.settingsA.showFuShi);
        ziBaiCheck.setChecked(QiPanState.settingsA.showZiBai);
        baZhaiCheck.setChecked(QiPanState.settingsA.showBaZhai);
        keYinQiMenCheck.setChecked(QiPanState.settingsA.showKeYinQiMen);
        keYinDiyCheck.setChecked(QiPanState.settingsA.showKeYinDiy);

        backMarkCheck.setChecked(QiPanState.settingsA.showBackMark);
        yinPanXingZhiCheck.setChecked(QiPanState.settingsA.showXingZhi);

        // Loaded before the list is filled, so saving without touching the list writes the stored
        // choice back.
        fgIndex = QiPanState.settingsA.fgIndex; // 格局古本选择
        showFgList.setListener(new ShowFgSelectedListener(this));
        String[] fgList = resources.getStringArray(R.array.option_show_fg);
        showFgList.setItems(fgList);
        showFgList.setSelectedIndex(fgIndex);
    }
    /** 退出 */
    @Override
    public void onPause() {
        // Saves on every exit, including back navigation and leaving the app, before
        // super.onPause().
        saveOptions();
        super.onPause();
    }
}
